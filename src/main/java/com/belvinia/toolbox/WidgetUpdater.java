/*
 * Renders three home-screen widget kinds from JSON strings kept in the private "widgets"
 * SharedPreferences. A refresh picks a kind, push finds every placed instance of that provider,
 * builds fresh views from its layout, has fill write them from the stored JSON, and hands them to
 * AppWidgetManager. Errors are swallowed at each level, so a refresh never throws to the caller.
 */
package com.belvinia.toolbox;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import org.json.JSONObject;

/**
 * 把 App 里的数据 push 到桌面 widget。
 *
 * 数据存 SharedPreferences "widgets"，json 形式：
 *   anniv: {name, days}
 *   note:  {text}
 *   checkin: {streak, today, total}
 *
 * 改完数据 → 调 WidgetUpdater.updateAll(ctx) 刷新桌面。
 */
public class WidgetUpdater {

    /** 全量刷新 3 个 widget */
    public static void updateAll(Context ctx) {
        update(ctx, "anniv");
        update(ctx, "note");
        update(ctx, "checkin");
    }

    /** 按 kind 刷新单个（anniv/note/checkin），其他值全量刷新 */
    public static void update(Context ctx, String kind) {
        // A null kind maps to "" so the switch cannot throw. Both null and unknown kinds take the
        // default full refresh, which calls back here only with the three known kinds, so the
        // recursion ends.
        switch (kind == null ? "" : kind) {
            case "anniv"  -> push(ctx, AnnivWidget.class,  R.layout.widget_anniv);
            case "note"   -> push(ctx, NoteWidget.class,   R.layout.widget_note);
            case "checkin"-> push(ctx, CheckinWidget.class,R.layout.widget_checkin);
            default -> updateAll(ctx);
        }
    }

    private static void push(Context ctx, Class<? extends AppWidgetProvider> providerCls, int layoutId) {
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
            int[] ids = mgr.getAppWidgetIds(new ComponentName(ctx, providerCls));
            // No placed instances means there is nothing to draw, so the method returns early.
            if (ids == null || ids.length == 0) return;
            for (int id : ids) {
                // A new RemoteViews is built for each id, so nothing carries over between
                // instances.
                RemoteViews views = new RemoteViews(ctx.getPackageName(), layoutId);
                fill(ctx, views, providerCls.getSimpleName());
                // 整个 widget 点击 → 打开 MainActivity
                Intent intent = new Intent(ctx, MainActivity.class);
                // Every instance uses request code 0 and an identical intent, so they resolve to
                // one PendingIntent. FLAG_UPDATE_CURRENT refreshes it, and FLAG_IMMUTABLE is
                // required from Android 12 on.
                PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.w_root, pi);
                mgr.updateAppWidget(id, views);
            }
        } catch (Exception ignored) {}
    }

    private static void set(RemoteViews v, int id, String s) {
        // A null text becomes empty, and a failure is ignored so the remaining fields still get
        // set.
        try { v.setTextViewText(id, s == null ? "" : s); } catch (Exception ignored) {}
    }

    private static void fill(Context ctx, RemoteViews v, String cls) {
        SharedPreferences sp = ctx.getSharedPreferences("widgets", Context.MODE_PRIVATE);
        try {
            // The kind is chosen by the provider's simple-name prefix. Missing keys fall back to
            // the opt defaults; for example, "{}" gives an empty name and days 0.
            if (cls.startsWith("Anniv")) {
                JSONObject j = new JSONObject(sp.getString("anniv", "{}"));
                String name = j.optString("name", "");
                int days = j.optInt("days", 0);
                // An empty name, or one containing "还没有", shows the add prompt. Otherwise days 0
                // shows "今天", and any other value shows the count with "天".
                boolean placeholder = name.contains("还没有") || name.isEmpty();
                set(v, R.id.w_title, "纪念日");
                if (placeholder) {
                    set(v, R.id.w_value, "—");
                    set(v, R.id.w_unit, "");
                    set(v, R.id.w_sub, "去 App 添加一个纪念日");
                } else if (days == 0) {
                    set(v, R.id.w_value, "今天");
                    set(v, R.id.w_unit, "");
                    set(v, R.id.w_sub, name + " 🎉");
                } else {
                    set(v, R.id.w_value, String.valueOf(days));
                    set(v, R.id.w_unit, "天");
                    set(v, R.id.w_sub, name);
                }
            } else if (cls.startsWith("Note")) {
                JSONObject j = new JSONObject(sp.getString("note", "{}"));
                // Empty text, or text equal to "还没有笔记", is replaced by the prompt to write a note.
                String t = j.optString("text", "");
                set(v, R.id.w_title, "随手笔记");
                set(v, R.id.w_body, t.isEmpty() || t.equals("还没有笔记")
                        ? "还没有笔记，去 App 里记一条吧" : t);
            } else if (cls.startsWith("Checkin")) {
                JSONObject j = new JSONObject(sp.getString("checkin", "{}"));
                int streak = j.optInt("streak", 0);
                int today = j.optInt("today", 0);
                int total = j.optInt("total", 0);
                set(v, R.id.w_title, "习惯打卡");
                set(v, R.id.w_value, String.valueOf(streak));
                set(v, R.id.w_unit, "天连续");
                set(v, R.id.w_sub, total > 0
                        ? "今日 " + today + "/" + total + " 已完成"
                        : "今天还没有打卡");
                // For example, today 2 of total 3 gives 66.67, which rounds to 67. A total of 0
                // gives 0 without dividing.
                int pct = total > 0 ? Math.round(today * 100f / total) : 0;
                // The max of 100 matches pct, and false makes the bar determinate.
                v.setProgressBar(R.id.w_prog, 100, pct, false);
            }
        } catch (Exception ignored) {}
    }
}
