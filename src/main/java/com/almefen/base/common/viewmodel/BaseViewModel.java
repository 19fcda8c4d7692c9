/*
 * Base for application-scoped view models that each expose one BaseLiveData of element type E
 * through getModel.
 */
package com.almefen.base.common.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.almefen.base.common.livedata.BaseLiveData;

public abstract class BaseViewModel<E, T extends BaseLiveData<E>> extends AndroidViewModel {
    public BaseViewModel(Application application) {
        super(application);
    }

    public abstract T getModel();

    /**
     * Asks the shared AndroidViewModelFactory for a new instance on every call, bypassing any
     * ViewModelStore.
     */
    public static <V extends ViewModel> V create(Application application, Class<V> aClass) {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(aClass);
    }
}
