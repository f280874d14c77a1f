/*
 * A ViewModel that builds its cursor LiveData once, in the constructor, and closes the cursor it
 * holds when the ViewModel is cleared. initParam runs first so createCursorLiveData can use the
 * parameters. Both run inside this constructor, before the subclass's own field initializers.
 */
package com.cyvelor.imageeditor;

import android.app.Application;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public abstract class CursorViewModel<T extends CursorLiveData> extends AndroidViewModel {

    private final T mCursorLiveData;

    public CursorViewModel(@NonNull Application application, Object initParam) {
        super(application);
        initParam(initParam);
        mCursorLiveData = createCursorLiveData(application);
    }

    protected abstract void initParam(Object initParam);

    protected abstract T createCursorLiveData(Application application);

    public T getCursorLiveData() {
        return mCursorLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Cursor cursor = mCursorLiveData.getValue();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
