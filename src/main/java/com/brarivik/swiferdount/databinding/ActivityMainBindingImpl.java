/*
 * Builds the main-screen binding. mapBindings scans the drawer layout once into a thirty-slot
 * array: some slots hold views, four hold the bindings of nested layouts, and four hold ViewStubs
 * that are wrapped in proxies. Invalidation, pending checks, the lifecycle owner and binding
 * passes are all forwarded to the four nested bindings, and binding passes also reach whichever
 * stubs have been inflated. The only state this class owns is mDirtyFlags, where 0x1 marks a new
 * click listener and 0x2 a full rebind. Either bit pushes the listener onto ten views and three
 * nested bindings.
 */
package com.brarivik.swiferdount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarivik.swiferdount.BR;
import com.brarivik.swiferdount.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Thirty slots matches the array size passed to mapBindings. Each setIncludes call gives
        // the slot of the parent view that holds the include tags, then the layout names, the
        // slots their bindings occupy, and their layout resources. For example, the view in slot 1
        // holds include_main_top at slot 14 and include_speed_info at slot 26.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(30);
        sIncludes.setIncludes(1, new String[] {"include_main_top", "include_speed_info"}, new int[] {14, 26}, new int[] {R.layout.include_main_top, R.layout.include_speed_info});
        sIncludes.setIncludes(3, new String[] {"include_connected"}, new int[] {27}, new int[] {R.layout.include_connected});
        sIncludes.setIncludes(4, new String[] {"include_main_test"}, new int[] {29}, new int[] {R.layout.include_main_test});
        // These are views that need only a field and are found by id. Slots 0 to 13 are absent
        // here because they are found through their tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 15);
        sViewsWithIds.put(R.id.subtitle_text, 16);
        sViewsWithIds.put(R.id.main_image, 17);
        sViewsWithIds.put(R.id.disconnected_stub, 18);
        sViewsWithIds.put(R.id.connecting_stub, 19);
        sViewsWithIds.put(R.id.connected_stub, 20);
        sViewsWithIds.put(R.id.failed_stub, 21);
        sViewsWithIds.put(R.id.progress_view, 22);
        sViewsWithIds.put(R.id.spacer_view, 23);
        sViewsWithIds.put(R.id.status_panel, 24);
        sViewsWithIds.put(R.id.status_text, 25);
        sViewsWithIds.put(R.id.content_frame, 28);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (IncludeMainTopBinding) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[18])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[19])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[20])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[21])
            , (com.brarivik.swiferdount.view.LineProgressView) bindings[22]
            , (android.view.View) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (IncludeSpeedInfoBinding) bindings[26]
            , (IncludeConnectedBinding) bindings[27]
            , (android.widget.FrameLayout) bindings[28]
            , (IncludeMainTestBinding) bindings[29]
            );
        // Slot 1 is the view that holds two includes. It gets no public field, only this private
        // one, which is used to clear its tag.
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.drawerLayout.setTag(null);
        this.mboundView1.setTag(null);
        this.connectBtn.setTag(null);
        this.panelLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.menuAbout.setTag(null);
        this.menuApps.setTag(null);
        this.menuFaq.setTag(null);
        this.menuFeedback.setTag(null);
        this.menuIp.setTag(null);
        this.menuPrivacy.setTag(null);
        this.menuSetting.setTag(null);
        this.menuShare.setTag(null);
        this.menuSpeed.setTag(null);
        // Makes each proxy use this binding's component for the binding it creates when its stub
        // inflates.
        this.disconnectedStub.setContainingBinding(this);
        this.connectingStub.setContainingBinding(this);
        this.connectedStub.setContainingBinding(this);
        this.failedStub.setContainingBinding(this);
        // Registers each nested binding as a child, so its rebinds go through this binding's
        // scheduling instead of its own separate passes.
        setContainedBinding(this.includeMainTop);
        setContainedBinding(this.includeSpeedInfo);
        setContainedBinding(this.includeConnected);
        setContainedBinding(this.includeMainTest);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // The nested bindings are invalidated as well, so the one scheduled pass rebinds all of
        // them.
        includeMainTop.invalidateAll();
        includeSpeedInfo.invalidateAll();
        includeConnected.invalidateAll();
        includeMainTest.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A change pending only inside a nested binding also counts, because executeBindings would
        // apply it.
        if (includeMainTop.hasPendingBindings()) {
            return true;
        }
        if (includeSpeedInfo.hasPendingBindings()) {
            return true;
        }
        if (includeConnected.hasPendingBindings()) {
            return true;
        }
        if (includeMainTest.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the onclickListener id is accepted. A value of another type fails the cast, and any
        // other id returns false so the caller can tell the variable was not applied.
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onclickListener);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarding gives the nested bindings the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        includeMainTop.setLifecycleOwner(lifecycleOwner);
        includeSpeedInfo.setLifecycleOwner(lifecycleOwner);
        includeConnected.setLifecycleOwner(lifecycleOwner);
        includeMainTest.setLifecycleOwner(lifecycleOwner);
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
            mDirtyFlags = 0;
        }
        // Read after the lock is released. A listener set after this point has set 0x1 again and
        // is applied on the next pass.
        android.view.View.OnClickListener onclickListener = mOnclickListener;
        if ((dirtyFlags & 0x3L) != 0) {
            this.connectBtn.setOnClickListener(onclickListener);
            this.menuAbout.setOnClickListener(onclickListener);
            this.menuApps.setOnClickListener(onclickListener);
            this.menuFaq.setOnClickListener(onclickListener);
            this.menuFeedback.setOnClickListener(onclickListener);
            this.menuIp.setOnClickListener(onclickListener);
            this.menuPrivacy.setOnClickListener(onclickListener);
            this.menuSetting.setOnClickListener(onclickListener);
            this.menuShare.setOnClickListener(onclickListener);
            this.menuSpeed.setOnClickListener(onclickListener);
            // The nested bindings take the listener through their own setters, and each marks its
            // own dirty flags. includeSpeedInfo receives none.
            this.includeMainTop.setOnclickListener(onclickListener);
            this.includeConnected.setOnclickListener(onclickListener);
            this.includeMainTest.setOnclickListener(onclickListener);
        }
        // Each nested binding then runs its own pass and applies only its own dirty bits. Stubs
        // take part only after inflation, once getBinding is no longer null.
        executeBindingsOn(includeMainTop);
        executeBindingsOn(includeSpeedInfo);
        executeBindingsOn(includeConnected);
        executeBindingsOn(includeMainTest);
        if (disconnectedStub.getBinding() != null) {
            executeBindingsOn(disconnectedStub.getBinding());
        }
        if (connectingStub.getBinding() != null) {
            executeBindingsOn(connectingStub.getBinding());
        }
        if (connectedStub.getBinding() != null) {
            executeBindingsOn(connectedStub.getBinding());
        }
        if (failedStub.getBinding() != null) {
            executeBindingsOn(failedStub.getBinding());
        }
    }

    /**
     * Starts with all bits set, but the constructor's invalidateAll overwrites this with 0x2
     * before any pass runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
