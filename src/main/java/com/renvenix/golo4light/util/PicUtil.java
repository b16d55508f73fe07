package com.renvenix.golo4light.util;

/**
 * 图片工具类，同utils.PicUtil
 */
public class PicUtil extends com.renvenix.golo4light.utils.PicUtil {
}
