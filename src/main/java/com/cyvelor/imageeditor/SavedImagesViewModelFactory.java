/*
 * Builds SavedImagesViewModel instances with the application and relative path given at
 * construction, so the ViewModel receives its constructor arguments.
 */
package com.cyvelor.imageeditor;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SavedImagesViewModelFactory implements ViewModelProvider.Factory
{

    private Application mApplication;
    String mRelativePath;

    public SavedImagesViewModelFactory(@NonNull Application application, String relativePath) {
        mApplication = application;
        mRelativePath = relativePath;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Ignores modelClass and always builds SavedImagesViewModel. The cast is unchecked, so
        // requesting another class fails where the caller uses the result rather than here.
        return (T) new SavedImagesViewModel(mApplication, mRelativePath);
    }
}
