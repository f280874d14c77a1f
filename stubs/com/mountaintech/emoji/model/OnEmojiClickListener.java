// Stand-in for the emoji keyboard library (com.mountaintech.emoji.model.OnEmojiClickListener): told of the emoji tapped in the panel.
package com.mountaintech.emoji.model;

public interface OnEmojiClickListener {
    void onEmojiClicked(Emoji emoji);
}
