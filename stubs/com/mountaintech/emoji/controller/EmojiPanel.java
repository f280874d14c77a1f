// Stand-in for the emoji keyboard library (com.mountaintech.emoji.controller.EmojiPanel): tabs of emoji (drawables emoji_<category>_<n>) in a ViewPager; a tap reports the emoji.
package com.mountaintech.emoji.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mountaintech.emoji.model.Emoji;
import com.mountaintech.emoji.model.OnEmojiClickListener;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanel {
    /** Tab order; each names the drawables emoji_<category>_1, _2, ... */
    static final String[] CATEGORIES = {"people", "nature", "food", "activity", "objects"};
    private static final int COLUMNS = 6;

    private final Activity activity;
    private final OnEmojiClickListener listener;
    private final LinearLayout panelLayout;
    private final TabLayout tabLayout;
    private final ViewPager viewPager;
    private final List<List<Emoji>> pages = new ArrayList<>();

    public EmojiPanel(Activity activity, ViewGroup container, OnEmojiClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        float density = activity.getResources().getDisplayMetrics().density;

        for (String category : CATEGORIES) {
            List<Emoji> emojis = new ArrayList<>();
            for (int n = 1; ; n++) {
                int id = activity.getResources().getIdentifier("emoji_" + category + "_" + n, "drawable", activity.getPackageName());
                if (id == 0) {
                    break;
                }
                emojis.add(new Emoji(id));
            }
            pages.add(emojis);
        }

        panelLayout = new LinearLayout(activity);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabLayout = new TabLayout(activity);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        panelLayout.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(activity);
        viewPager.setId(View.generateViewId());
        panelLayout.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * density)));
    }

    public View getEmojiPanelLayout() {
        return panelLayout;
    }

    /** Fills the pager with one page per category, tabs showing each category's first emoji, and opens the given tab. */
    public void initEmojiKeyboardViewPager(FragmentManager fragmentManager, int tab) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = createPage(pages.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < pages.size(); i++) {
            TabLayout.Tab t = tabLayout.getTabAt(i);
            if (t != null && !pages.get(i).isEmpty()) {
                t.setIcon(pages.get(i).get(0).getIcon());
            }
        }
        if (tab >= 0 && tab < pages.size()) {
            viewPager.setCurrentItem(tab, false);
        }
    }

    private View createPage(List<Emoji> emojis) {
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int padding = (int) (6 * density);
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        LinearLayout row = null;
        for (int i = 0; i < emojis.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                rows.addView(row);
            }
            final Emoji emoji = emojis.get(i);
            ImageView imageView = new ImageView(activity);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(emoji.getIcon());
            imageView.setOnClickListener(v -> listener.onEmojiClicked(emoji));
            row.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        return scrollView;
    }
}
