/*
 * ViewModel that stores the relative path given as its init parameter and passes it to the
 * SavedImagesCursorLiveData that queries images under that path.
 */
package com.cyvelor.imageeditor;

import android.app.Application;

public class SavedImagesViewModel extends CursorViewModel<SavedImagesCursorLiveData> {

    String mRelativePath;

    public SavedImagesViewModel(Application application, String initParam) {
        super(application, initParam);
    }

    @Override
    protected void initParam(Object initParam) {
        mRelativePath = (String) initParam;
    }

    @Override
    protected SavedImagesCursorLiveData createCursorLiveData(Application application) {
        return new SavedImagesCursorLiveData(application, mRelativePath) ;
    }
}
