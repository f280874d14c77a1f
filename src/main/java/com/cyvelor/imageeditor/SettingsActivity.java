/*
 * Settings screen that shows the current image format for saved images and opens a quality dialog
 * when that row is tapped. updateUI reads the format, then either the JPEG quality or the PNG
 * compression level, from ImageEditorLibSettings and writes a one-line summary. It runs on create,
 * again on every resume, and after the dialog reports back, so the summary follows changes made
 * anywhere.
 */
package com.cyvelor.imageeditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvelor.common.LanguageActivity;
import com.cyvelor.imageeditor.databinding.ActivitySettingsBinding;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;

import kotlin.Unit;

public class SettingsActivity extends LanguageActivity implements View.OnClickListener
{
    ActivitySettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingsBinding.inflate(LayoutInflater.from(this));
        View view = binding.getRoot();
        setContentView(view);

        binding.imageFormatSettings.setOnClickListener(this);

        setSupportActionBar(binding.toolbar);

        getSupportActionBar().setTitle(R.string.common_settings);

        binding.toolbar.setNavigationOnClickListener((view1)->{
            finish();
        });

        updateUI();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_format_settings) {
            // The callback returns Unit.INSTANCE because the Kotlin function type requires it, and
            // it refreshes the summary once the dialog closes.
            MyGeneralDialogCreation.showImageQualityDlg(this, (dialog) -> {
                updateUI();
                return Unit.INSTANCE;
            });
        }
    }

    void updateUI()
    {
        // Format 0 is png; any other value is jpg
        if (ImageEditorLibSettings.getImageFormat(this) != 0) {
            int quality = ImageEditorLibSettings.getImageQuality(this);
            // The stored quality is multiplied by 10 for display. For example, a stored 8 shows
            // "jpg (80%)".
            binding.imageFormatSettingsValue.setText("jpg (" + (quality * 10) +"%)");
        }
        else {
            int level = ImageEditorLibSettings.getImageCompressLevel(this);
            // The PNG compression level is shown as stored, for example "png (6)".
            binding.imageFormatSettingsValue.setText("png (" + level + ")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
