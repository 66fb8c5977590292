/*
 * String helpers: zlib compression, length capping, regex counting and matching, URL host
 * extraction, MD5 digests and JSON parsing. Most failures are logged and turned into empty, zero,
 * false or null results.
 */
package com.blueware.agent.android.util;

import android.text.TextUtils;

import com.blueware.agent.android.logging.AgentLogManager;
import com.blueware.com.google.gson.JsonElement;
import com.blueware.com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

public class TextUtil
{
  /**
   * Compresses the default-charset bytes of text into zlib format in 8192-byte chunks until the
   * deflater reports finished. Then end frees its native memory.
   */
  public static byte[] deflate(String text)
  {
    Deflater deflater = new Deflater();
    deflater.setInput(text.getBytes());
    deflater.finish();
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    while (!deflater.finished())
    {
      int count = deflater.deflate(buffer);
      if (count <= 0)
        AgentLogManager.getAgentLog().debug(" HTTP request contains an incomplete payload ");
      output.write(buffer, 0, count);
    }
    deflater.end();
    return output.toByteArray();
  }

  /**
   * Null or empty text gives "". Text longer than limit is cut to limit minus 3 chars plus "...",
   * so "abcdefgh" with limit 6 becomes "abc...". In that case limit must be at least 3, or
   * substring throws.
   */
  public static String exceedLimitString(String text, int limit)
  {
    if ((text == null) || (text.length() < 1))
      text = "";
    else if ((text.length() != limit) && (text.length() > limit))
      text = text.substring(0, -3 + limit) + "...";
    return text;
  }

  /**
   * Counts non-overlapping matches, so "a" in "banana" gives 3. A bad pattern or null input is
   * logged and gives 0.
   */
  public static int execRegByFind(String regex, String input)
  {
    int count = 0;
    try
    {
      Matcher matcher = Pattern.compile(regex).matcher(input);
      while (true)
      {
        boolean found = matcher.find();
        int result = count;
        if (!found)
          return result;
        count++;
      }
    }
    catch (Exception e)
    {
      AgentLogManager.getAgentLog().error(e.getMessage());
    }
    return count;
  }

  /**
   * The whole input must match, so "an" against "banana" is false. Errors are logged and give
   * false.
   */
  public static boolean execRegByMatch(String regex, String input)
  {
    try
    {
      Pattern pattern = Pattern.compile(regex);
      CharSequence sequence = input;
      boolean matches = pattern.matcher(sequence).matches();
      if (matches)
        return true;
    }
    catch (Exception e)
    {
      AgentLogManager.getAgentLog().error(e.getMessage());
    }
    return false;
  }

  /**
   * Input that does not start with http, ignoring case, gives "". Otherwise the result is
   * URI.getHost, which can itself be null, as for the opaque "http:x".
   */
  public static String getHosrtFomUrl(String url)
  {
    String host;
    if ((TextUtils.isEmpty(url)) || (!url.toLowerCase().startsWith("http")))
      host = String.valueOf("");
    else
    {
      try
      {
        host = new URI(url).getHost();
      }
      catch (URISyntaxException e)
      {
        AgentLogManager.getAgentLog().error(e.getMessage());
        host = String.valueOf("");
      }
    }
    return host;
  }

  /**
   * Returns 32 characters taken from the lookup table, two per hash byte with the high nibble
   * first. Returns null if MD5 is unavailable.
   */
  public static String getMD5(byte[] data)
  {
    char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
    String md5 = null;
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(data);
      byte[] hash = digest.digest();
      char[] hex = new char[32];
      int position = 0;
      for (int i = 0; i < 16; i++)
      {
        int value = hash[i];
        int next = position + 1;
        hex[position] = hexDigits[(0xF & value >>> 4)];
        position = next + 1;
        hex[next] = hexDigits[(value & 0xF)];
      }
      md5 = new String(hex);
    }
    catch (NoSuchAlgorithmException e)
    {
    }
    return md5;
  }

  /**
   * Null or empty text gives null. Malformed JSON makes the parser throw rather than return null.
   */
  public static JsonElement string2JsonElement(String json)
  {
    JsonElement element;
    if (!TextUtils.isEmpty(json))
    {
      JsonParser parser = new JsonParser();
      element = parser.parse(json);
    }
    else
      element = null;
    return element;
  }

  public static String trimHrttp(String url)
  {
    if (url == null)
      return null;
    URL parsedUrl;
    try
    {
      parsedUrl = new URL(url);
    }
    catch (MalformedURLException e)
    {
      return url;
    }
    StringBuffer buffer = new StringBuffer();
    buffer.append(parsedUrl.getHost());
    if (parsedUrl.getPort() != -1)
    {
      buffer.append(":");
      buffer.append(parsedUrl.getPort());
    }
    buffer.append(parsedUrl.getPath());
    return buffer.toString();
  }
}
