/*
 * Popup that lists the installed apps able to receive a note as text, audio, file or picture, and
 * that can also send an image file directly or save a bitmap to disk. createDialogView inflates
 * the layout and captures three row containers. Each row-filling method asks NoteUtils for
 * matching apps, wraps each one as a ShareAppInfo, reorders them by the preferred-package list
 * built in the constructor, and adds one clickable item per app to a row. A click only hands the
 * chosen ShareAppInfo to the caller's ShareCall, which does the sharing, and the row and hide
 * methods need createDialogView to have run first.
 */
package ej.easyfone.easynote.popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import ej.easyfone.easynote.Utils.LogUtils;
import ej.easyfone.easynote.Utils.NoteUtils;
import ej.easyfone.easynote.common.Constant;
import ej.easyfone.easynote.model.ShareAppInfo;
import ej.easyfone.easynote.view.ShareItemView;
import ej.easyjoy.easynote.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SharePopup extends BasePopup{

    private Context context;

    /**
     * Preferred package order used by sortApps, where a lower index sorts earlier; it is filled
     * once in the constructor and not changed anywhere else in this class.
     */
    private List<String> pkgList = new ArrayList<>();

    /**
     * Row containers for the three sections; they are assigned only in createDialogView and stay
     * null until it runs.
     */
    private LinearLayout shareTo, sendTo, sharePicTo;

    private View view;

    public SharePopup(Context context) {
        super(context, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setOutSideDismiss();
        setBackBtnDismiss();
        // The order of these nine adds is the display order of the favoured apps; every other app
        // follows them.
        pkgList.add(Constant.SHARE_APP_PKG.WhatsApp);
        pkgList.add(Constant.SHARE_APP_PKG.Messenger);
        pkgList.add(Constant.SHARE_APP_PKG.Facebook);
        pkgList.add(Constant.SHARE_APP_PKG.Snapchat);
        pkgList.add(Constant.SHARE_APP_PKG.Wechat);
        pkgList.add(Constant.SHARE_APP_PKG.Skype);
        pkgList.add(Constant.SHARE_APP_PKG.Line);
        pkgList.add(Constant.SHARE_APP_PKG.LinkedIn);
        pkgList.add(Constant.SHARE_APP_PKG.Telegram_Messenger);
    }

    @Override
    protected View createDialogView(Context context, LayoutInflater inflater) {
        view = inflater.inflate(R.layout.popup_share_menu, null);
        // The back control just closes the popup.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        shareTo = view.findViewById(R.id.line_one_container);
        sendTo = view.findViewById(R.id.line_two_container);
        sharePicTo = view.findViewById(R.id.line_three_container);
        return view;
    }

    /**
     * Nothing is released on dismiss, and the rows keep the items already added to them.
     */
    @Override
    protected void onDismissDialog() {

    }

    /**
     * Fills the first row with apps from getShareTextApps; items are appended to whatever the row
     * already holds.
     */
    public void shareTextTo(final ShareCall shareCall) {
        List<ResolveInfo> mApps = NoteUtils.getShareTextApps(context);
        final List<ShareAppInfo> shareAppInfos = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo shareAppItem : mApps) {
            ShareAppInfo appInfo = new ShareAppInfo();
            appInfo.setPkgName(shareAppItem.activityInfo.packageName);
            appInfo.setAppLauncherClassName(shareAppItem.activityInfo.name);
            appInfo.setAppName(shareAppItem.loadLabel(packageManager).toString());
            appInfo.setAppIcon(shareAppItem.loadIcon(packageManager));
            shareAppInfos.add(appInfo);
        }
        List<ShareAppInfo> sortShareAppInfo = sortApps(shareAppInfos);
        for (final ShareAppInfo shareAppInfo : sortShareAppInfo) {
            ShareItemView shareItemView = new ShareItemView(context);
            shareItemView.setShareIconTitle(shareAppInfo.getAppIcon(), shareAppInfo.getAppName());
            // Each listener captures its own final ShareAppInfo, so an item always reports the app
            // it shows; the popup itself neither starts the share nor dismisses here.
            shareItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareCall.shareTo(shareAppInfo);
                }
            });
            shareTo.addView(shareItemView);
        }
    }

    /**
     * Same pipeline as shareTextTo but driven by getShareAudioApps, and its items go into the
     * first row, the same one shareTextTo fills.
     */
    public void shareAudioTo(final ShareCall shareCall) {
        List<ResolveInfo> mApps = NoteUtils.getShareAudioApps(context);
        final List<ShareAppInfo> shareAppInfos = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo shareAppItem : mApps) {
            ShareAppInfo appInfo = new ShareAppInfo();
            appInfo.setPkgName(shareAppItem.activityInfo.packageName);
            appInfo.setAppLauncherClassName(shareAppItem.activityInfo.name);
            appInfo.setAppName(shareAppItem.loadLabel(packageManager).toString());
            appInfo.setAppIcon(shareAppItem.loadIcon(packageManager));
            shareAppInfos.add(appInfo);
        }
        List<ShareAppInfo> sortShareAppInfo = sortApps(shareAppInfos);
        for (final ShareAppInfo shareAppInfo : sortShareAppInfo) {
            ShareItemView shareItemView = new ShareItemView(context);
            shareItemView.setShareIconTitle(shareAppInfo.getAppIcon(), shareAppInfo.getAppName());
            shareItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareCall.shareTo(shareAppInfo);
                }
            });
            shareTo.addView(shareItemView);
        }
    }

    /**
     * Same pipeline driven by getShareFileApps, filling the second row.
     */
    public void sendFileTo(final ShareCall shareCall) {
        List<ResolveInfo> mApps = NoteUtils.getShareFileApps(context);
        final List<ShareAppInfo> shareAppInfos = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo shareAppItem : mApps) {
            ShareAppInfo appInfo = new ShareAppInfo();
            appInfo.setPkgName(shareAppItem.activityInfo.packageName);
            appInfo.setAppLauncherClassName(shareAppItem.activityInfo.name);
            appInfo.setAppName(shareAppItem.loadLabel(packageManager).toString());
            appInfo.setAppIcon(shareAppItem.loadIcon(packageManager));
            shareAppInfos.add(appInfo);
        }
        List<ShareAppInfo> sortShareAppInfo = sortApps(shareAppInfos);
        for (final ShareAppInfo shareAppInfo : sortShareAppInfo) {
            ShareItemView shareItemView = new ShareItemView(context);
            shareItemView.setShareIconTitle(shareAppInfo.getAppIcon(), shareAppInfo.getAppName());
            shareItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareCall.shareTo(shareAppInfo);
                }
            });
            sendTo.addView(shareItemView);
        }
    }

    /**
     * Same pipeline driven by getSharePicApps, filling the third row, and it also logs every
     * ShareAppInfo while building the list.
     */
    public void sharePicTo(final ShareCall shareCall) {
        List<ResolveInfo> mApps = NoteUtils.getSharePicApps(context);
        final List<ShareAppInfo> shareAppInfos = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo shareAppItem : mApps) {
            ShareAppInfo appInfo = new ShareAppInfo();
            appInfo.setPkgName(shareAppItem.activityInfo.packageName);
            appInfo.setAppLauncherClassName(shareAppItem.activityInfo.name);
            appInfo.setAppName(shareAppItem.loadLabel(packageManager).toString());
            appInfo.setAppIcon(shareAppItem.loadIcon(packageManager));
            shareAppInfos.add(appInfo);
            LogUtils.i("", "" + appInfo.toString());
        }
        List<ShareAppInfo> sortShareAppInfo = sortApps(shareAppInfos);
        for (final ShareAppInfo shareAppInfo : sortShareAppInfo) {
            ShareItemView shareItemView = new ShareItemView(context);
            shareItemView.setShareIconTitle(shareAppInfo.getAppIcon(), shareAppInfo.getAppName());
            shareItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareCall.shareTo(shareAppInfo);
                }
            });
            sharePicTo.addView(shareItemView);
        }
    }

    /**
     * Stable reorder: walks pkgList in order, moves each app whose package matches, then appends
     * the leftovers in their original order. For example, with pkgList [P1, P2], the input [X, P2,
     * P1, Y] becomes [P1, P2, X, Y], and an empty input gives an empty list.
     */
    private List<ShareAppInfo> sortApps(List<ShareAppInfo> shareAppInfos){
        List<ShareAppInfo> newShareList = new ArrayList<>();
        for (String pkg : pkgList) {
            // A package that exposes several share activities yields several entries; all of them
            // move, keeping their relative order.
            Iterator<ShareAppInfo> it = shareAppInfos.iterator();
            while (it.hasNext()) {
                ShareAppInfo shareAppInfo = it.next();
                if (pkg.equals(shareAppInfo.getPkgName())) {
                    newShareList.add(shareAppInfo);
                    // Removing through the iterator avoids a ConcurrentModificationException and
                    // strips matches from the caller's list, so the final addAll appends only the
                    // unmatched apps.
                    it.remove();
                }
            }
        }
        newShareList.addAll(shareAppInfos);
        return newShareList;
    }

    /**
     * Hides the first section's title and row; it looks views up in view, so createDialogView must
     * already have run.
     */
    public void hideShareTo() {
        view.findViewById(R.id.title_one).setVisibility(View.GONE);
        view.findViewById(R.id.share_first_line).setVisibility(View.GONE);
    }

    public void hideSendTo() {
        view.findViewById(R.id.title_two).setVisibility(View.GONE);
        view.findViewById(R.id.share_second_line).setVisibility(View.GONE);
    }

    /**
     * Hides the third section's row and title, with the same precondition as the other hide
     * methods.
     */
    public void hideOther() {
        view.findViewById(R.id.share_third_line).setVisibility(View.GONE);
        view.findViewById(R.id.title_three).setVisibility(View.GONE);
    }

    /**
     * Applies a 0.5 background alpha after the base class shows the popup; the overload that takes
     * an animation style does the same.
     */
    @Override
    public void showDialogAtBottom() {
        super.showDialogAtBottom();
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void showDialogAtBottom(int animationStyle) {
        super.showDialogAtBottom(animationStyle);
        setBackgroundAlpha(0.5f);
    }

    /**
     * Starts an ACTION_SEND for an image file straight from this context, without going through
     * the app rows.
     */
    public void shareBmp(String title, String filePath) {
        Intent shareInt = new Intent(Intent.ACTION_SEND);
        // Android refuses to start an activity from a non-Activity context unless NEW_TASK is set.
        shareInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A subject is attached only for a non-null, non-empty title.
        if (!TextUtils.isEmpty(title)) {
            shareInt.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        File imgFile = new File(filePath);
        // A missing file shows the no_files toast and returns before anything is launched.
        if (!imgFile.exists()) {
            Toast.makeText(context, context.getResources().getString(R.string.no_files), Toast.LENGTH_SHORT).show();
            return;
        }
        shareInt.setType("image/*");
        shareInt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
        context.startActivity(shareInt);
    }

    /**
     * Writes the bitmap to filePath as a JPEG. It returns silently on an empty path or a null
     * bitmap, and it prints and swallows I/O errors, so callers cannot tell whether the file was
     * written.
     */
    public void saveShareBmp(String filePath, Bitmap bitmap){
        if (TextUtils.isEmpty(filePath) || bitmap == null)
            return;
        if (null == bitmap) {
            return;
        }
        File file = new File(filePath);
        // A failed create is only printed, and the write below is still attempted.
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(filePath);
            // Quality 60 is on JPEG's 0–100 scale, and any existing content is replaced because
            // FileOutputStream opens the file in truncate mode.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
