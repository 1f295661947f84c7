/*
 * Drives the lifecycle of offer-wall app downloads: checking an item's status, queuing a download,
 * cancelling, installing, opening an installed app and reporting state. The shared map
 * DownloadTasks.tasks is keyed by the item id as a string and holds one CacheEntry per active
 * download. startDownloadThread adds to it and CancelDownloadTask removes from it. Most slow work
 * is handed to new threads. UI updates go as Messages to ShowWallActivity's handler, each carrying
 * the item id under "mId".
 */
package com.quametra.sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.ThousandFeet.net.engine.Engine;
import com.ThousandFeet.net.engine.LogUtil;
import com.ThousandFeet.net.engine.download.DownloadInfo;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.provider.ReportThread;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.WallItem;

import java.util.Enumeration;
import java.util.Iterator;

public class DownloadModel
{
  /**
   * Returns true once the item is queued and the wall is told with what=1. Returns false on a null
   * item, a failed network or space check, a same-id entry that lingers past the wait, or any
   * exception.
   */
  public static boolean addDownloadTask(Context context, WallItem wallInfo)
  {
    if (wallInfo == null) {
      return false;
    }
    try
    {
      if (!checkDownloadConditions(context, wallInfo))
      {
        wallInfo.downloading = false;
        return false;
      }
      // If the item is already marked as downloading and its id is in the map, its notification
      // (keyed by the negative id) is cleared and an async cancel starts. The wait loop below then
      // spins until that cancel removes the entry.
      if (wallInfo.downloading)
      {
        Iterator itItem = DownloadTasks.tasks.keySet().iterator();
        do
        {
          if (!itItem.hasNext())
          {
            break;
          }
          String key = (String)itItem.next();
          if (String.valueOf(wallInfo.id).equals(key))
          {
            DownloadTasks.notificationManager.cancel(-Math.abs(wallInfo.id.intValue()));
            cancelDownload(wallInfo.id.intValue());
            break;
          }
        } while (true);
      }
      long s = System.currentTimeMillis();

      // Waits up to 5 seconds for a previous task with the same id to be removed.
      do
      {
        wallInfo.cancelled = false;
        wallInfo.downloading = false;

        if (DownloadTasks.tasks.get(String.valueOf(wallInfo.id)) == null)
        {
          // Preparation runs on its own thread, so this method returns true before the download
          // has actually been set up.
          prepareDownloadAsync(context, wallInfo);

          wallInfo.status = 1;

          Toast.makeText(context, wallInfo.name + SdkConfig.displayText.addedToast, Toast.LENGTH_LONG).show();

          LogUtil.debug("[Download]", "AdvertSdkModel->addDownloadTask: " + wallInfo);

          if (ShowWallActivity.wallHandler != null)
          {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putLong("mId", wallInfo.id.intValue());
            msg.setData(b);
            ShowWallActivity.wallHandler.handler.sendMessage(msg);
          }

          return true;
        }
      }
      while (System.currentTimeMillis() - s <= 5000L);

      return false;
    }
    catch (Exception e2)
    {
      LogUtil.error("[Download]", "AdvertSdkModel->addDownloadTask:" + e2.toString());
      e2.printStackTrace();
    }
    wallInfo.downloading = false;
    return false;
  }

  private static void prepareDownloadAsync(Context context, WallItem wallInfo)
  {
    new Thread(new PrepareDownloadTask(wallInfo, context)).start();
  }


  /**
   * Rejects with a toast when the network check fails or free space is at most requiredSpace. For
   * example, 10 MB free against 10 MB required fails, because equality counts as too little.
   */
  private static boolean checkDownloadConditions(Context context, WallItem wallInfo)
  {
    if (!Util.checkNetWork(context))
    {
      Toast.makeText(context, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528, \u8bf7\u68c0\u67e5\u7f51\u7edc!", Toast.LENGTH_LONG).show();

      return false;
    }

    if (Util.getAvailableSpace(Util.hasSD()) <= wallInfo.requiredSpace)
    {
      Toast.makeText(context, SdkConfig.displayText.noSpace, Toast.LENGTH_LONG).show();

      return false;
    }
    return true;
  }

  /**
   * Status 1 re-sends what=1 with a toast and returns false. Status 3 opens the installed app
   * instead of downloading, or shows a toast when packageName is null, empty or the literal text
   * "null". Any other status builds a fresh DownloadInfo and goes through addDownloadTask.
   */
  public static boolean checkDownloadTask(Context context, WallItem wallInfo)
  {
    LogUtil.debug("[Download]", "AdvertSdkModel->checkDownloadTask name:" + wallInfo.name);

    switch (wallInfo.status)
    {
      case 1:
        wallInfo.downloading = false;

        if (ShowWallActivity.wallHandler != null)
        {
          Message msgTmp = Message.obtain();
          msgTmp.what = 1;
          Bundle bt = new Bundle();
          bt.putLong("mId", wallInfo.id.intValue());
          msgTmp.setData(bt);
          ShowWallActivity.wallHandler.handler.sendMessage(msgTmp);
        }

        Toast.makeText(context, SdkConfig.displayText.downloadingToast, Toast.LENGTH_LONG).show();

        return false;
      case 3:
        if ((wallInfo.packageName == null) || (wallInfo.packageName.equals("null")) || (wallInfo.packageName.equals("")))
        {
          wallInfo.downloading = false;
          Toast.makeText(context, SdkConfig.displayText.invalidUrlToast, Toast.LENGTH_LONG).show();

          return false;
        }
        wallInfo.downloading = false;

        if (ShowWallActivity.wallHandler != null)
        {
          Message msgTmp = Message.obtain();
          msgTmp.what = 3;
          Bundle bt = new Bundle();
          bt.putLong("mId", wallInfo.id.intValue());
          msgTmp.setData(bt);
          ShowWallActivity.wallHandler.handler.sendMessage(msgTmp);
        }

        // installType 1 lets openInstalledApp request score if the item's scoreStatus is not 2.
        openInstalledApp(context, wallInfo, 2, 1, 0);

        return false;
    }

    return addDownloadTask(context, toDownloadInfo(context, wallInfo));
  }

  /**
   * Holds the map's monitor while looking up and cancelling, the same lock InstalledAppReceiver
   * takes while scanning.
   */
  public static void cancelTask(String mId)
  {
    synchronized (DownloadTasks.tasks)
    {
      if ((DownloadTasks.tasks != null) && (DownloadTasks.tasks.size() > 0))
      {
        CacheEntry entry = DownloadTasks.tasks.get(mId);

        entry.cancel();
      }
    }
  }

  public static void cancelDownload(int id)
  {
    new Thread(new CancelDownloadTask(id)).start();
  }

  /**
   * Stops every entry first, then clears the two notifications kept per id: the positive id and
   * its negative. The finally block empties the map even if parsing a key or cancelling throws.
   */
  public static void clearAllTasks()
  {
    if (DownloadTasks.tasks != null)
    {
      try
      {
        Enumeration keys = DownloadTasks.tasks.keys();

        while (keys.hasMoreElements())
        {
          DownloadTasks.tasks.get(keys.nextElement()).running = false;
        }
        Iterator it = DownloadTasks.tasks.keySet().iterator();
        while (it.hasNext())
        {
          String id = (String)it.next();
          DownloadTasks.notificationManager.cancel(Integer.parseInt(id));

          DownloadTasks.notificationManager.cancel(-Integer.parseInt(id));
        }
      }
      catch (Exception e)
      {
        LogUtil.debug("[Download]", "notifyClear err:" + e.toString());
        e.printStackTrace();
      }
      finally
      {
        DownloadTasks.tasks.clear();
      }
    }
  }

  /**
   * Returns false with no side effects when the package cannot be opened. On success it marks
   * status 3, requests score only when installType is 1 and scoreStatus is not 2, and reports
   * state 4 on a thread. It also starts a ReportThread unless wallType is 2.
   */
  public static boolean openInstalledApp(Context context, WallItem wallInfo, int referType, int installType, int wayFrom)
  {
    if (Util.openPackage(context, wallInfo.packageName))
    {
      wallInfo.status = 3;

      if ((wallInfo.scoreStatus != 2) &&
        (installType == 1)) {
        // Arguments land by position in addScoreFromServer's wayFrom, install and ac slots.
        // referType becomes wayFrom, this method's wayFrom becomes installType, and 0 becomes ac,
        // so no WallRecordStore record is written.
        ScoreApi.addScoreFromServer(context, wallInfo, referType, wayFrom, 0);
      }

      reportStateAsync(context, wallInfo, 4, referType);

      if (SdkConfig.wallType != 2) {
        new ReportThread(context, String.valueOf(wallInfo.id)).start();
      }

      return true;
    }

    return false;
  }

  public static synchronized void reportStateAsync(Context context, WallItem item, final int status, final int referType)
  {
    new Thread(new ReportStateTask(item, status, referType, context)).start();
  }

  /**
   * The path is mDestination and mFileName joined with no separator added. State 3 is reported
   * only when installApk returns true.
   */
  public static boolean installDownloadedApk(Context context, WallItem wallInfo)
  {
    if (wallInfo.downloadInfo == null)
    {
      return false;
    }

    if (Util.installApk(context, wallInfo.downloadInfo.mDestination + wallInfo.downloadInfo.mFileName))
    {
      reportStateAsync(context, wallInfo, 3, 0);

      return true;
    }

    return false;
  }

  /**
   * Replaces any earlier downloadInfo on the item and returns the same item. The new info is
   * filled from the item's id, url, file name and name, with a destination chosen by whether an SD
   * card is present.
   */
  public static WallItem toDownloadInfo(Context context, WallItem wallInfo)
  {
    wallInfo.downloadInfo = new DownloadInfo();
    wallInfo.downloadInfo.mId = wallInfo.id.intValue();
    wallInfo.downloadInfo.mUrl = wallInfo.downloadUrl;
    wallInfo.downloadInfo.mFileName = wallInfo.fileName;
    wallInfo.downloadInfo.mName = wallInfo.name;
    wallInfo.downloadInfo.mDestination = Util.getDownloadDir(context, Util.hasSD());
    LogUtil.debug("[Download]", "wallInfo2DownloadInfo wallInfo.downloadInfo:" + wallInfo.downloadInfo.toString());

    return wallInfo;
  }

  /**
   * Tells the wall with what=2, then cancels the cached entry through cancelTask.
   */
  public static void notifyCancelled(long id)
  {
    if (ShowWallActivity.wallHandler != null)
    {
      Message msgTmp = Message.obtain();
      msgTmp.what = 2;
      Bundle bt = new Bundle();
      bt.putLong("mId", id);
      msgTmp.setData(bt);
      ShowWallActivity.wallHandler.handler.sendMessage(msgTmp);
    }

    cancelTask(String.valueOf(id));
  }

  /**
   * Scans wallItems under its lock and returns the first item whose id as an int equals the given
   * long, or null if none does. Ids outside the int range never match.
   */
  public static WallItem findItemById(long id)
  {
    LogUtil.debug("[Download]", "getCurrentPos id:" + id);

    synchronized (ShowWallActivity.wallItems)
    {
      Iterator it = ShowWallActivity.wallItems.iterator();
      while (it.hasNext()) {
        WallItem info = (WallItem)it.next();
        if (id == info.id.intValue()) {
          return info;
        }
      }
    }

    return null;
  }

  /**
   * Errors from either step are logged and swallowed. If the engine call throws, the file is not
   * deleted.
   */
  public static void deleteDownload(DownloadInfo downloadInfo)
  {
    try
    {
      Engine.getInstance().deleteDownloadTask(downloadInfo);

      Util.deleteApkFile(downloadInfo.mDestination + downloadInfo.mFileName);
    } catch (Exception e) {
      LogUtil.error("[Download]", "DownloadModel->deleteDownloadTask:" + e.toString());
      e.printStackTrace();
    }
  }

  public static void checkAppOpened(Context context, String packageName)
  {
    new Thread(new CheckAppOpenedTask(packageName, context)).start();
  }

  public static void onPackageInstalled(Context context, String packageName)
  {
    new Thread(new InstalledAppReceiver(packageName, context)).start();
  }

  /**
   * The entry is put into the map before it starts, so a lookup by id finds it as soon as its
   * thread runs.
   */
  public static void startDownloadThread(Context context, WallItem wallInfo)
  {
    CacheEntry entry = new CacheEntry(context, wallInfo);

    DownloadTasks.tasks.put(String.valueOf(wallInfo.id), entry);

    entry.start();
  }
}
