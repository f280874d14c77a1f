/*
 * Builds two settings dialogs, each a MaterialDialog wrapping a custom view. The image-quality
 * dialog shows ImageQualityDlgWrapper's view and has no save step, so onClosed runs on dismiss.
 * The resize-options dialog fills three spinners and three number fields from ImageEditorSettings.
 * It keeps in a one-element array whether the quality spinner holds JPEG qualities or PNG compress
 * levels, and shows only the fields that the chosen resize option uses. On OK it writes the
 * spinner positions and any parsed numbers back, then reports an empty visible field through the
 * callback.
 */
package com.cyvelor.imageeditor;

import android.app.Activity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.cyvelor.imageeditor.databinding.DlgConvertConfigBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MyGeneralDialogCreation
{
    public interface ResizeOptionsCallback
    {
        // text: what to tell the user about the stored options, null when nothing
        void onOptionsSet(String text);
    }

    // Image format and its JPEG quality / PNG compress level (ImageQualityDlgWrapper stores each choice at once)
    public static void showImageQualityDlg(Activity activity, Function1<MaterialDialog, Unit> onClosed)
    {
        ImageQualityDlgWrapper wrapper = ImageQualityDlgWrapper.newInstance(activity, true, false);
        MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR())
                .title(R.string.resizer_image_format, null);
        // The fourth argument is the library's scrollable flag, set here so the wrapper's view
        // scrolls; the resize dialog passes false.
        DialogCustomViewExtKt.customView(dialog, null, wrapper.getMainView(), true, false, false, false);
        dialog.positiveButton(R.string.common_dialog_ok, null, null);
        // Because OK saves nothing itself, onClosed is the caller's single signal, and it fires
        // however the dialog is closed.
        DialogCallbackExtKt.onDismiss(dialog, onClosed);
        dialog.show();
    }

    // The batch resizer's options: format, quality/compress level, resize option, percentage, width, height, ratio option
    public static void showResizeOptionsDlg(Activity activity, ResizeOptionsCallback callback)
    {
        DlgConvertConfigBinding binding = DlgConvertConfigBinding.inflate(LayoutInflater.from(activity));
        int maxWidth = ImageEditorSettings.getMaxWidth(activity);
        // A one-element array so the anonymous listeners and the OK lambda can update it; true
        // means the quality spinner currently lists JPEG qualities.
        boolean[] jpgQualityShown = new boolean[1];

        // Each spinner starts on its stored index, clamped by setItems to the last item if the
        // index is past the end.
        setItems(binding.msConvertImageFormat, R.array.image_format, ImageEditorSettings.getImageFormat(activity));
        setItems(binding.msConvertImageResizeOptions, R.array.resize_options, ImageEditorSettings.getImageResizeOptions(activity));
        setItems(binding.msResizeSubOptions, R.array.resize_ratio_options, ImageEditorSettings.getResizeRatioOption(activity));
        // The bounds match the ones quoted in the message shown when a field is left empty: 1 to
        // 100 for the percentage, MIN_IMAGE_WIDTH to maxWidth for width and height.
        binding.etResizeSubOptions.setFilters(new InputFilter[]{new InputFilterMinMax(1, 100)});
        binding.etWidthEdit.setFilters(new InputFilter[]{new InputFilterMinMax(ImageEditorSettings.MIN_IMAGE_WIDTH, maxWidth)});
        binding.etHeightEdit.setFilters(new InputFilter[]{new InputFilterMinMax(ImageEditorSettings.MIN_IMAGE_WIDTH, maxWidth)});
        // Stored values fill the fields, so a field left untouched saves the same number again on
        // OK.
        binding.etResizeSubOptions.setText(String.valueOf(ImageEditorSettings.getImageResizePercentage(activity)));
        binding.etWidthEdit.setText(String.valueOf(ImageEditorSettings.getImageResizeWidth(activity)));
        binding.etHeightEdit.setText(String.valueOf(ImageEditorSettings.getImageResizeHeight(activity)));

        // The views are set to the stored state before the listeners are attached.
        showQualityItems(activity, binding, jpgQualityShown, ImageEditorSettings.getImageFormat(activity));
        showResizeViews(binding, ImageEditorSettings.getImageResizeOptions(activity));
        binding.msConvertImageFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The quality list is rebuilt only when the kind flips between png (position 0)
                // and jpg (any other), so choosing another jpg format keeps the user's quality
                // pick.
                if (jpgQualityShown[0] != (position != 0))
                    showQualityItems(activity, binding, jpgQualityShown, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        binding.msConvertImageResizeOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Hidden fields keep their text, so switching options back and forth loses no
                // input.
                showResizeViews(binding, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR())
                .title(R.string.resizer_convert_config, null);
        DialogCustomViewExtKt.customView(dialog, null, binding.getRoot(), false, false, false, false);
        dialog.positiveButton(R.string.common_dialog_ok, null, materialDialog -> {
            ImageEditorSettings.setImageFormat(activity, binding.msConvertImageFormat.getSelectedItemPosition());
            // The flag follows the format last selected, so the quality spinner's index is saved
            // to the setting whose list it is showing.
            if (jpgQualityShown[0])
                ImageEditorSettings.setImageQuality(activity, binding.msConvertImageQuality.getSelectedItemPosition());
            else
                ImageEditorSettings.setImageCompressLevel(activity, binding.msConvertImageQuality.getSelectedItemPosition());
            ImageEditorSettings.setImageResizeOptions(activity, binding.msConvertImageResizeOptions.getSelectedItemPosition());
            // The ratio option is saved even when its spinner is hidden, as are the other spinner
            // positions.
            ImageEditorSettings.setResizeRatioOption(activity, binding.msResizeSubOptions.getSelectedItemPosition());

            // An empty field keeps the stored value; the user is told when a shown one was left empty
            String text = null;
            Integer percentage = readNumber(binding.etResizeSubOptions);
            if (percentage != null)
                ImageEditorSettings.setImageResizePercentage(activity, percentage);
            else if (binding.etResizeSubOptions.getVisibility() == View.VISIBLE)
                text = activity.getString(R.string.resizer_value_not_set, activity.getString(R.string.resizer_percentage), 1, 100);
            // Each empty visible field overwrites text, so with option 2 and both width and height
            // empty only the height message is reported.
            Integer width = readNumber(binding.etWidthEdit);
            if (width != null)
                ImageEditorSettings.setImageResizeWidth(activity, width);
            else if (binding.etWidthEdit.getVisibility() == View.VISIBLE)
                text = activity.getString(R.string.resizer_value_not_set, activity.getString(R.string.resizer_width), ImageEditorSettings.MIN_IMAGE_WIDTH, maxWidth);
            Integer height = readNumber(binding.etHeightEdit);
            if (height != null)
                ImageEditorSettings.setImageResizeHeight(activity, height);
            else if (binding.etHeightEdit.getVisibility() == View.VISIBLE)
                text = activity.getString(R.string.resizer_value_not_set, activity.getString(R.string.resizer_height), ImageEditorSettings.MIN_IMAGE_WIDTH, maxWidth);
            // text is null when every visible field held a number.
            callback.onOptionsSet(text);
            return Unit.INSTANCE;
        });
        // Cancel stores nothing; the listeners changed only the views.
        dialog.negativeButton(R.string.common_dialog_cancel, null, null);
        dialog.show();
    }

    private static void setItems(AppCompatSpinner spinner, int arrayId, int selected)
    {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(spinner.getContext(), arrayId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Example: a stored index of 7 with a five-item array selects item 4.
        spinner.setSelection(Math.min(selected, adapter.getCount() - 1));
    }

    // Format 0 is png (compress level); any other value is jpg (quality)
    private static void showQualityItems(Activity activity, DlgConvertConfigBinding binding, boolean[] jpgQualityShown, int format)
    {
        // Setting a new adapter moves the selection to the stored value of the other setting, not
        // to the index that was on screen.
        jpgQualityShown[0] = format != 0;
        if (jpgQualityShown[0])
        {
            binding.tvConvertImageQuality.setText(R.string.image_quality);
            setItems(binding.msConvertImageQuality, R.array.image_qualities, ImageEditorSettings.getImageQuality(activity));
        }
        else
        {
            binding.tvConvertImageQuality.setText(R.string.image_compress_level);
            setItems(binding.msConvertImageQuality, R.array.compress_levels, ImageEditorSettings.getImageCompressLevel(activity));
        }
    }

    // 0 none, 1 percentage, 2 width and height (with the ratio option), 3 width, 4 height, 5 up to width and height
    private static void showResizeViews(DlgConvertConfigBinding binding, int option)
    {
        // Examples: option 1 shows only the percentage field; option 2 shows width, height and the
        // ratio spinner under the shared title relabelled as ratio; option 5 shows width and
        // height; option 0 hides everything.
        boolean width = option == 2 || option == 3 || option == 5;
        boolean height = option == 2 || option == 4 || option == 5;
        binding.tvResizeSubOptions.setText(option == 2 ? R.string.resizer_ratio : R.string.resizer_percentage);
        binding.tvResizeSubOptions.setVisibility(option == 1 || option == 2 ? View.VISIBLE : View.GONE);
        binding.etResizeSubOptions.setVisibility(option == 1 ? View.VISIBLE : View.GONE);
        binding.msResizeSubOptions.setVisibility(option == 2 ? View.VISIBLE : View.GONE);
        binding.tvWidthTitle.setVisibility(width ? View.VISIBLE : View.GONE);
        binding.etWidthEdit.setVisibility(width ? View.VISIBLE : View.GONE);
        binding.tvHeightTitle.setVisibility(height ? View.VISIBLE : View.GONE);
        binding.etHeightEdit.setVisibility(height ? View.VISIBLE : View.GONE);
    }

    private static Integer readNumber(EditText editText)
    {
        try
        {
            // Trimmed text is parsed; empty text, non-digits or a value beyond int range throw and
            // give null.
            return Integer.parseInt(editText.getText().toString().trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
