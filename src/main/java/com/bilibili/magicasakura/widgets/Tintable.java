/*
 * Lets theme-switching code ask any implementing view to recolour itself through tint().
 */
package com.bilibili.magicasakura.widgets;

/**
 * A view that re-applies its theme colours when asked.
 */
public interface Tintable {
    void tint();
}
