/*
 * Binds the email feedback layout. Nine views are read from a ten-slot array, and the click
 * listener is given to the back button, the five stars and the submit button whenever it changes.
 * The setter marks bit 0x1, and invalidateAll marks the all bit 0x2. executeBindings reads and
 * clears them under the lock and reapplies the listener when either is set.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarivik.swiferdount.BR;
import com.brarivik.swiferdount.R;

public class ActivityEmailToBindingImpl extends ActivityEmailToBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The message field and counter have no binding expression, so they are found by id into
        // slots 8 and 9, after the seven tagged clickable views in slots 1 to 7.
        sViewsWithIds.put(R.id.message_input, 8);
        sViewsWithIds.put(R.id.count_text, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityEmailToBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root, seven tagged views and two views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityEmailToBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivBack.setTag(null);
        this.star1.setTag(null);
        this.star2.setTag(null);
        this.star3.setTag(null);
        this.star4.setTag(null);
        this.star5.setTag(null);
        this.submitBtn.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass wires all seven views even if no listener is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the all bit and 0x1 the listener bit.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller the variable is not part of this layout.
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
            // The bit is set under the lock that executeBindings uses, so a change made during a
            // pass survives to the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onclickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing in one locked step keeps a racing setter's bit for the next
            // pass.
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onclickListener = mOnclickListener;
        // One listener serves all seven views. onClick receives the tapped view, which is how the
        // listener can tell them apart.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ivBack.setOnClickListener(onclickListener);
            this.star1.setOnClickListener(onclickListener);
            this.star2.setOnClickListener(onclickListener);
            this.star3.setOnClickListener(onclickListener);
            this.star4.setOnClickListener(onclickListener);
            this.star5.setOnClickListener(onclickListener);
            this.submitBtn.setOnClickListener(onclickListener);
        }
    }

    /**
     * Starts with every bit set, until the constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
