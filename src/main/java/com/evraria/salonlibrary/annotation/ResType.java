package com.evraria.salonlibrary.annotation;

/**
 * 资源类型, 与 {@link InjectResource} / {@link InjectResources} 一起使用.
 *
 * Each constant names the Resources (or AnimationUtils) getter that ResLoader.loadRes calls.
 */
public enum ResType {
    Animation,
    Boolean,
    Color,
    ColorStateList,
    Dimension,
    DimensionPixelOffset,
    DimensionPixelSize,
    Drawable,
    Integer,
    IntArray,
    Movie,
    String,
    StringArray,
    Text,
    TextArray,
    Xml
}
