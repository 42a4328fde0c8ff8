/*
 * Binds the ad detail layout. Its views are read out of a nine-slot array into the base fields,
 * and the click listener is pushed to the back, close and primary views whenever it changes.
 * Setters set a dirty bit and ask for a rebind. executeBindings takes and clears the bits under
 * the lock, applies only what changed, then runs any bindings already inflated inside the two
 * stubs.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarivik.swiferdount.BR;
import com.brarivik.swiferdount.R;

public class ActivityAdDetailBindingImpl extends ActivityAdDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views have no binding expression, so they are found by id. Each number is the
        // view's slot in the bindings array, after slots 0 to 3 taken by the root and the three
        // tagged clickable views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleText, 4);
        sViewsWithIds.put(R.id.topStub, 5);
        sViewsWithIds.put(R.id.fragment, 6);
        sViewsWithIds.put(R.id.secondaryButton, 7);
        sViewsWithIds.put(R.id.bottomStub, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAdDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the size of the bindings array: the root, three tagged views and five views found
        // by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityAdDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[4]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[5])
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[8])
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views, leaving them free for other
        // use.
        this.mboundView0.setTag(null);
        this.backIcon.setTag(null);
        this.closeIcon.setTag(null);
        this.primaryButton.setTag(null);
        // Gives each stub this binding, so a binding inflated inside it later is tied to this one.
        this.topStub.setContainingBinding(this);
        this.bottomStub.setContainingBinding(this);
        setRootTag(root);
        // Marks everything dirty, so the first pass applies the listener even if it is never set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the all bit and 0x1 the listener bit. Example: after this call the flags are
            // 0x2, and 0x2 & 0x3 is non-zero, so the listener, possibly null, is applied.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags are checked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller the variable does not belong to this
        // layout.
        if (BR.onclickListener == variableId) {
            setOnclickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOnclickListener(@Nullable android.view.View.OnClickListener OnclickListener) {
        this.mOnclickListener = OnclickListener;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to read and clear, so a
            // change made during a pass is kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onclickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing happen in one locked step, so a setter racing with this pass
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onclickListener = mOnclickListener;
        // 0x3 is the listener bit plus the all bit, so either kind of change reapplies the
        // listener to all three views.
        if ((dirtyFlags & 0x3L) != 0) {
            this.backIcon.setOnClickListener(onclickListener);
            this.closeIcon.setOnClickListener(onclickListener);
            this.primaryButton.setOnClickListener(onclickListener);
        }
        // A stub not yet inflated has no binding and is skipped.
        if (topStub.getBinding() != null) {
            executeBindingsOn(topStub.getBinding());
        }
        if (bottomStub.getBinding() != null) {
            executeBindingsOn(bottomStub.getBinding());
        }
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
