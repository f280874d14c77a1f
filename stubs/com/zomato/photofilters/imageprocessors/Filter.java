// Stand-in for Zomato's photofilters library (com.zomato.photofilters.imageprocessors.Filter): a chain of sub-filters.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    public List<SubFilter> getSubFilters() {
        return subFilters;
    }

    /** Runs each sub-filter in the order added, on the bitmap in place; returns it. */
    public Bitmap processFilter(Bitmap inputImage) {
        if (inputImage == null || inputImage.isRecycled()) {
            return inputImage;
        }
        Bitmap outputImage = inputImage;
        for (SubFilter subFilter : subFilters) {
            outputImage = subFilter.process(outputImage);
        }
        return outputImage;
    }
}
