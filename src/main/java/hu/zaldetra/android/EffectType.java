/*
 * Liquify effects whose ordinal positions are passed to the native engine as effect codes.
 */
package hu.zaldetra.android;

enum EffectType {

    ET_MAGNIFY, ET_MINIFY, ET_SWIRL_CW, ET_SWIRL_CCW, ET_PIXELMOVE, ET_UNDO
}
