/*
 * Shares text through LINE. It builds a line.me message URL with the text UTF-8 form-encoded and
 * opens it with an ACTION_VIEW intent from GamePipSdk's current activity, so
 * GamePipSdk.onActivityCreate must have set that activity first.
 */
package com.tordetix.line;

import android.content.Intent;
import android.net.Uri;

import com.tordetix.sdk.GamePipSdk;

import java.net.URLEncoder;

public class LineInterface
{
  public static final int EVENT_MULTI_PLATFORM_LOGIN_FAILED = 30016;
  public static final int EVENT_MULTI_PLATFORM_LOGIN_OK = 30015;
  public static final int EVENT_MULTI_PLATFORM_SHARE_FAILED = 30018;
  public static final int EVENT_MULTI_PLATFORM_SHARE_OK = 30017;
  private static final String encoding = "UTF-8";
  public static final int PLATFORMINDEX_LINE = 3;
  
  public void sendText(String text)
  {
    try
    {
      // URLEncoder uses form encoding, so a space becomes '+'. Any failure, including no app able
      // to open the link, is printed and swallowed, and the caller gets no error.
      Uri uri = Uri.parse("http://line.me/R/msg/" + URLEncoder.encode("text", encoding) + "/" + URLEncoder.encode(text, encoding));
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      GamePipSdk.getIntance().act.startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
