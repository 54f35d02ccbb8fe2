/*
 * Holds one help entry's title and body text, fixed by the constructor and read through the
 * getters.
 */
package com.evtevia.gsmzasuka.model;

public class ModelHelpFragment {
    String text;
    String title;

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public ModelHelpFragment(String title, String text) {
        this.text = text;
        this.title = title;
    }
}
