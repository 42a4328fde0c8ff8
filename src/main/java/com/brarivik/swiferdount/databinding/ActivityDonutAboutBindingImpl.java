/*
 * Binds the about layout. Slot 1 is the back button and slot 2 a private text view. The two
 * variables each own a dirty bit, 0x1 for the listener and 0x2 for the version, and 0x4 means all.
 * executeBindings reads and clears the bits under the lock and applies each value only when its
 * own bit or the all bit is set, so a change to one leaves the other view untouched.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarivik.swiferdount.BR;

public class ActivityDonutAboutBindingImpl extends ActivityDonutAboutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are found by id. All three slots are filled through their binding tags.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ActivityDonutAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root, the back button and the version text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityDonutAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView0.setTag(null);
        this.btnBack.setTag(null);
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass sets both the listener and the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Example: 0x4 intersects both 0x5 and 0x6, so after this call the next pass applies
            // the listener and the version.
            mDirtyFlags = 0x4L;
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
        if (BR.onclickListener == variableId) {
            setOnclickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.version == variableId) {
            setVersion((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOnclickListener(@Nullable android.view.View.OnClickListener OnclickListener) {
        this.mOnclickListener = OnclickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onclickListener);
        super.requestRebind();
    }

    public void setVersion(@Nullable String Version) {
        this.mVersion = Version;
        synchronized(this) {
            // The version uses 0x2, distinct from the listener's 0x1, so changing it does not
            // reapply the listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.version);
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
        // 0x5 is the listener bit 0x1 plus the all bit 0x4. Example: after setVersion alone the
        // flags are 0x2, and 0x2 & 0x5 is 0, so the listener is left alone.
        if ((dirtyFlags & 0x5L) != 0) {
            this.btnBack.setOnClickListener(onclickListener);
        }
        String version = mVersion;
        // 0x6 is the version bit 0x2 plus the all bit 0x4.
        if ((dirtyFlags & 0x6L) != 0) {
            // The adapter compares the value with the current text and skips setText when nothing
            // changed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, version);
        }
    }

    /**
     * Starts with every bit set, until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
