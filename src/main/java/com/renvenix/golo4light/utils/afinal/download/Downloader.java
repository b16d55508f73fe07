/*
 * Declares fetching the content at a URL string as a byte array.
 */
package com.renvenix.golo4light.utils.afinal.download;

public abstract interface Downloader
{
  public abstract byte[] download(String url);
}
