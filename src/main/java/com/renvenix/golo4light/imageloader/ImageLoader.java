package com.renvenix.golo4light.imageloader;

/**
 * 加载结果，同util.imageloader.ImageLoader
 */
public class ImageLoader extends com.renvenix.golo4light.util.imageloader.ImageLoader {
}
