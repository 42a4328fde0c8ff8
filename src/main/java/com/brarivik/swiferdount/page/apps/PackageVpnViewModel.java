/*
 * Backs the app picker, using the local database as the record of selections: each stored row
 * stands for a selected package, and the versionCode field doubles as the 0/1 selection flag.
 * loadAppList reads installed packages and stored rows off the main thread, flags the matches, and
 * deletes rows whose package is no longer installed. toggleAppSelection inserts or deletes one
 * row. Both methods hand their result back through a new LiveData.
 */
package com.brarivik.swiferdount.page.apps;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;
import com.brarivik.swiferdount.dao.AppDatabaseHolder;
import com.brarivik.swiferdount.dao.AppInfoEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PackageVpnViewModel extends BaseViewModel<RequestExecutor> {

    public PackageVpnViewModel(@NonNull Application application) {
        super(application);
    }

	/**
	 * Every stored AppInfoEntity counts as selected, so this is just their package names; it is
	 * empty when the table is empty or the query returns null.
	 */
	private List<String> getSelectedPackageNames() {
		List<String> packageNames = new ArrayList<>();
		List<AppInfoEntity> allPackages = AppDatabaseHolder.getDatabase().appInfoDao().getAllAppInfos();
		if(allPackages != null && !allPackages.isEmpty()) {
			for(AppInfoEntity entity : allPackages) {
				packageNames.add(entity.getPackageName());
			}
		}
		return packageNames;
	}

	/**
	 * Builds one entity per installed package with its label and icon loaded; the versionCode
	 * passed in is the package's real version, which loadAppList replaces with the selection flag
	 * when stored selections exist.
	 */
	private List<AppInfoEntity> queryInstalledApps(Context context) {
		List<AppInfoEntity> arrayList = new ArrayList<>();
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo packageInfo_tmp = packageInfoList.get(i);
			AppInfoEntity entity = new AppInfoEntity(packageInfo_tmp.applicationInfo.loadLabel(packageManager).toString(), packageInfo_tmp.packageName, 0,
					packageInfo_tmp.versionName, packageInfo_tmp.versionCode, packageInfo_tmp.applicationInfo.loadIcon(packageManager));
			arrayList.add(entity);
		}
		return arrayList;
	}

	private void deleteUninstalledPackages(List<String> packageNames) {
		// The database call is skipped entirely for a null or empty list.
		if(packageNames != null && !packageNames.isEmpty()) {
			AppDatabaseHolder.getDatabase().appInfoDao().deleteByPackageNames(packageNames);
		}
	}

	public MutableLiveData<Long> toggleAppSelection(final AppInfoEntity entity) {
		MutableLiveData<Long> mutableLiveData = new MutableLiveData<>();
		Observable<Long> observable = Observable.fromCallable(() -> {
			long result;
			// The entity is changed before the write, so the same object held in the activity's
			// list shows the new state once its row is rebound.
			if(entity.getVersionCode() == 0) {
				entity.setVersionCode(1);
				result = AppDatabaseHolder.getDatabase().appInfoDao().insertAppInfo(entity);
			} else {
				entity.setVersionCode(0);
				result = AppDatabaseHolder.getDatabase().appInfoDao().deleteByPackageName(entity.getPackageName());
			}
			return result;
		});

		// The callable runs on an io thread, and its result is delivered on the main thread and
		// posted to the LiveData.
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(mutableLiveData::postValue);

		return mutableLiveData;

	}

	public MutableLiveData<List<AppInfoEntity>> loadAppList(Context context) {
		MutableLiveData<List<AppInfoEntity>> liveData = new MutableLiveData<>();
		Observable<List<AppInfoEntity>> observable = Observable.fromCallable(() -> {
			List<AppInfoEntity> appList = queryInstalledApps(context);
			if(appList != null && !appList.isEmpty()) {
				List<String> selectedPackages = getSelectedPackageNames();
				if(selectedPackages != null && !selectedPackages.isEmpty()) {
					for(AppInfoEntity entity : appList) {
						// contains and remove each scan the list, so the loop costs about the
						// installed count times the stored count.
						if(selectedPackages.contains(entity.getPackageName())) {
							entity.setVersionCode(1);
							// Matched names are removed, so after the loop only stored names with
							// no installed package remain. Those rows are deleted by deleteByPackageNames.
							selectedPackages.remove(entity.getPackageName());
						} else {
							entity.setVersionCode(0);
						}
					}
					// For example, stored a, b, c and installed a, x, b leave a and b flagged 1
					// and x flagged 0, and c is deleted from the database.
					deleteUninstalledPackages(selectedPackages);
				}
			}
			return appList;
		});
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(liveData::postValue);
		return liveData;
	}
}
