/*
 * Builds the save-options view. It holds a format spinner, a second spinner whose meaning depends
 * on the format, and a switch that controls whether these options appear on save. Both spinners
 * report to this object's onItemSelected, which writes the chosen position to
 * ImageEditorLibSettings. After a format change it calls updateViews, which rebuilds the second
 * spinner's title, items and selection from the stored settings. Callers take the inflated view
 * from getMainView and place it in their own dialog.
 */
package com.cyvelor.imageeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvelor.common.widget.MaterialSpinner;
import com.cyvelor.common.widget.SwitchButton;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;

import java.util.Arrays;

public class ImageQualityDlgWrapper implements MaterialSpinner.OnItemSelectedListener<String> {
    public static final String TAG = ImageQualityDlgWrapper.class.getName();

    private Context mContext;
    private View mMainView;

    TextView qualityTitle;
    MaterialSpinner qualitySpinner;
    MaterialSpinner formatSpinner;

    public static ImageQualityDlgWrapper newInstance(Context context, boolean not_show_group, boolean doWrongOTGRename) {
        return new ImageQualityDlgWrapper(context, not_show_group, doWrongOTGRename);
    }

    public ImageQualityDlgWrapper(Context context, boolean not_ask_group, boolean show_wrong_rename) {
        mContext = context;

        // Inflated without a parent, so the caller must attach the returned view itself.
        mMainView = LayoutInflater.from(context).inflate(R.layout.image_quality_layout, null);
        qualitySpinner = (MaterialSpinner)mMainView.findViewById(R.id.quality_spinner);
        qualityTitle = (TextView)mMainView.findViewById(R.id.quality_title);
        qualitySpinner.setOnItemSelectedListener(this);
        formatSpinner = (MaterialSpinner)mMainView.findViewById(R.id.format_spinner);
        formatSpinner.setOnItemSelectedListener(this);

        // The switch group stays visible only when not_ask_group is true. The switch stores the
        // inverse of its checked state: checked means the options are not shown on save.
        if (!not_ask_group)
            mMainView.findViewById(R.id.not_ask_group).setVisibility(View.GONE);
        ((SwitchButton)mMainView.findViewById(R.id.not_show_switch)).setOnCheckedChangeListener(
                (compoundButton, b) -> ImageEditorLibSettings.setShowOptionsWhenSave(mContext, !b));
        ((SwitchButton)mMainView.findViewById(R.id.not_show_switch)).setChecked(!ImageEditorLibSettings.showOptionsWhenSave(context));

        // Fills both spinners from the stored settings once the views and listeners are in place.
        updateViews();
    }

    void updateViews() {
        String[] list = mContext.getResources().getStringArray(R.array.image_qualities);
        String[] compress_levels = mContext.getResources().getStringArray(R.array.compress_levels);
        // Format 1 shows JPG quality levels; any other value is treated as PNG and shows compress
        // levels. The stored value is used directly as the selected index, so each string array
        // needs an entry for every index the settings can return.
        if (ImageEditorLibSettings.getImageFormat(mContext) == 1) {
            // save as jpg
            qualityTitle.setText(R.string.image_quality);
            qualitySpinner.setItems(Arrays.asList(list));
            qualitySpinner.setSelectedIndex(ImageEditorLibSettings.getImageQuality(mContext));
        } else {
            // save as png
            qualityTitle.setText(R.string.image_compress_level);
            qualitySpinner.setItems(Arrays.asList(compress_levels));
            qualitySpinner.setSelectedIndex(ImageEditorLibSettings.getImageCompressLevel(mContext));
        }
        // current image format
        String[] formats = mContext.getResources().getStringArray(R.array.image_format);
        formatSpinner.setItems(Arrays.asList(formats));
        formatSpinner.setSelectedIndex(ImageEditorLibSettings.getImageFormat(mContext));
    }

    public View getMainView() {
        return mMainView;
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
        int viewId = view.getId();
        if (viewId == R.id.quality_spinner) {
            // The position is stored directly as the level or the quality. Which one is decided by
            // the format saved at the moment of selection.
            if (ImageEditorLibSettings.getImageFormat(mContext) == 0) { // png, compress level
                ImageEditorLibSettings.setImageCompressLevel(mContext, position);
            } else {
                ImageEditorLibSettings.setImageQuality(mContext, position);
            }
        } else if (viewId == R.id.format_spinner) {
            ImageEditorLibSettings.setImageFormat(mContext, position);
            // Rebuilds the views so the second spinner switches between the quality and compress
            // lists for the new format.
            updateViews();
        }
    }
}
