/*
 * Routes a content module, given as a template id and module id pair, to the screen, activity,
 * dialog or link that shows it. checkAndOpenModule is the public entry: it applies the lock check
 * and the depth cap, then hands the pair to a StepSequencer whose RetryCallback carries every
 * argument needed to continue. showModule records history, reads the layout JSON from the
 * template's .elf file through readTemplateFile, loadLayoutJson and loadLayout, rewrites some
 * templates, then switches on the layout's pageType. Most pages go to ContentHost.showPage at the
 * caller's position with stack id position + 1. Template 10 items go through openSystemModule,
 * whose confirm, document and email helpers build dialogs or requests. No state is kept here;
 * everything comes from the AppDatabase singleton and files, and the depth argument is passed
 * through each redirect so chains stop.
 */
package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import au.com.welvavan.evie.Core.Page.CorePageFullscreenWebviewActivity;
import au.com.welvavan.evie.Core.Page.DetailPage;
import au.com.welvavan.evie.Core.Page.LinkedDetailPage;
import au.com.welvavan.evie.Core.Page.Page100;
import au.com.welvavan.evie.Core.Page.Page101;
import au.com.welvavan.evie.Core.Page.Page200;
import au.com.welvavan.evie.Core.Page.Page300;
import au.com.welvavan.evie.Core.Page.Page450;
import au.com.welvavan.evie.Core.Page.Page500;
import au.com.welvavan.evie.Core.Page.Page501;
import au.com.welvavan.evie.Core.Page.Page502;
import au.com.welvavan.evie.Core.Page.Page502Alt;
import au.com.welvavan.evie.Core.Page.Page503;
import au.com.welvavan.evie.Core.Page.Page506;
import au.com.welvavan.evie.Core.Page.Page509;
import au.com.welvavan.evie.Core.Page.Page510;
import au.com.welvavan.evie.Core.Page.Page510Main;
import au.com.welvavan.evie.Core.Page.Page511;
import au.com.welvavan.evie.Core.Page.Page513;
import au.com.welvavan.evie.Core.Page.Page515;
import au.com.welvavan.evie.Core.Page.Page519;
import au.com.welvavan.evie.Core.Page.Page522;
import au.com.welvavan.evie.Core.Page.Page524;
import au.com.welvavan.evie.Core.Page.Page526;
import au.com.welvavan.evie.Core.Page.Page531;
import au.com.welvavan.evie.Core.Page.Page532;
import au.com.welvavan.evie.Core.Page.PluginPage;
import au.com.welvavan.evie.Core.base.BasePage;
import au.com.welvavan.evie.Core.modules.Page600;
import au.com.welvavan.evie.Core.modules.Page601;
import au.com.welvavan.evie.Core.modules.Page602;
import au.com.welvavan.evie.Core.modules.Page604;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.ContentHost;
import au.com.welvavan.evie.Models.ExternalIntents;
import au.com.welvavan.evie.Models.ModuleHistory;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ContentTitles;
import au.com.welvavan.evie.PhoneUI.PhoneMappingActivity;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.welvavan.evie.TabletUI.TabletMappingActivity;
import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.evie.screens.DocumentFragment;
import au.com.welvavan.evie.screens.Screen512;
import au.com.welvavan.evie.screens.Screen514;
import au.com.welvavan.evie.screens.Screen521;
import au.com.welvavan.evie.screens.Screen528;
import au.com.welvavan.evie.screens.Screen529;
import au.com.welvavan.evie.screens.Screen530;
import au.com.welvavan.evie.screens.Screen603;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PageNavigator {
    /**
     * Returns true when the name exists as a file under the app base directory, or when the
     * database says it has a file of that name; otherwise false. The file check runs first, so the
     * database is only asked when no file is found on disk.
     */
    public static boolean hasLocalFile(Context context, String filename){
        Environment.getExternalStorageState();

        File appDir = AppFiles.getBaseDir(context);

        File file = new File(appDir, filename);
        if (file.exists()) {
            return true;
        }

        if(AppDatabase.getInstance(context).hasFile(filename))
            return true;

        return false;
    }

    /**
     * Builds the name as "<templateId>.elf", so template 42 reads "42.elf", and decodes the bytes
     * as UTF-8. Locale.ENGLISH keeps the digits ASCII whatever the device locale is. A missing
     * file, or any exception while reading, gives null.
     */
    public static String readTemplateFile(Context context, int templateId){
        try{
            File file = AppFiles.getFile(context, String.format(Locale.ENGLISH, "%d.elf", templateId));
            if(file.exists()){
                FileInputStream stream = new FileInputStream(file);
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();
                return new String(buffer, "UTF-8");
            }
        } catch (Exception ex){}
        return null;
    }

    /**
     * Every number is zero and every flag false, except a single column. Both lists are empty
     * rather than null, so code that walks contentGroups or subheaderElements can run on this
     * layout. Case 526 uses it in place of the loaded layout.
     */
    public static PageTemplate createBlankLayout(){
        PageTemplate newTemplate = new PageTemplate();
        newTemplate.version = 0;
        newTemplate.headerType = 0;
        newTemplate.footerType = 0;
        newTemplate.showSearch = false;
        newTemplate.showIndex = false;
        newTemplate.columnCount = 1;
        newTemplate.sortOrder = 0;
        newTemplate.displayStyle = 0;
        newTemplate.pageType = 0;
        newTemplate.parentId = 0;
        newTemplate.iconStyle = 0;
        newTemplate.templateId = 0;
        newTemplate.contentGroups = new ArrayList<>();
        newTemplate.subheaderElements = new ArrayList<>();
        return newTemplate;
    }

    /**
     * Gives null when the .elf file is missing or its text is not valid JSON; the JSONException is
     * caught and printed here. Exceptions from parse that are not JSONException reach the caller,
     * which in showModule ends in the error toast.
     */
    public static PageTemplate loadLayout(Context context, int templateId){
        try{
            JSONObject resultObject = loadLayoutJson(context, templateId);
            if(resultObject != null){
                PageTemplate model = new PageTemplate();
                model.parse(resultObject);
                return model;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike loadLayout, this lets a JSONException from malformed text reach the caller. It still
     * returns null when there is no file.
     */
    public static JSONObject loadLayoutJson(Context context, int templateId) throws JSONException {
        String data = readTemplateFile(context, templateId);
        if(data != null){
            return new JSONObject(data);
        }
        return null;
    }

    /**
     * Any template in the fixed list is restricted for every module id; for example, template 19
     * returns true without looking at moduleId. All other pairs are decided by
     * ContentTitles.isRestricted.
     */
    public static boolean isRestrictedModule(Context context, int templateId, int moduleId) {
        final int[] restrictedModules = new int[]{70, 125, 19, 71, 2, 240, 261};

        for (int i = 0; i < restrictedModules.length; i++) {
            if (restrictedModules[i] == templateId) {
                return true;
            }
        }

        return ContentTitles.isRestricted(context, templateId, moduleId);
    }

    /**
     * The steps run in a fixed order: history, the two special templates, the layout load, plugin
     * layouts, template rewrites, and then the pageType switch. Any exception in them, including
     * the "No Layout" throw or a null item being dereferenced, is caught at the end, logged, and
     * shown as the ERROR_OPEN_PAGE toast. position is the host slot the page replaces or follows,
     * and pages get position + 1 as their stack id.
     */
    static void showModule(Context context, final ContentHost contentHost, int templateId, int moduleId, Object pluginData, ContentItem callback, int position, int depth){
        try{
            // History is written before anything else, so a module still counts as visited even
            // when opening it then fails.
            ModuleHistory.add(context, templateId, moduleId);

            // Template 236 items are achievements: opening one shows it as earned, over the screen.
            if(templateId == 236){
                Intent intent = new Intent(context, CoreAchievementOverlay.class);
                intent.putExtra("moduleId", moduleId);
                context.startActivity(intent);
                return;
            }

            // Template 5 items point at another item. The referenced item's own template layout is
            // shown as a DetailPage for the referenced module, and setSourceModuleId keeps the
            // template 5 module id. If getItem gives null, the dereference throws and ends in the
            // error toast.
            if(templateId == 5){
                ContentItem contentModel = ContentTitles.getItem(context, templateId, moduleId);
                PageTemplate layout = loadLayout(context, contentModel.getTemplateId());
                DetailPage page = new DetailPage();
                page.setup(layout, contentModel.getModuleId(), callback);
                page.setStackId(position + 1);
                page.setSourceModuleId(moduleId);

                contentHost.showPage(page, position, true);
                return;
            }

            PageTemplate layout = loadLayout(context, templateId);
            // Throwing here sends a missing or unparsable layout to the same catch and toast as
            // every other failure.
            if(layout == null) throw new Exception("No Layout");

            // A layout with any plugins is shown as a PluginPage, whatever its pageType.
            // pluginData reaches the page only when it is a HashMap; any other type is dropped.
            if(layout.plugins != null && !layout.plugins.isEmpty()){
                PluginPage page = new PluginPage();
                page.setup(layout, moduleId, callback);
                page.setStackId(position + 1);
                if(pluginData instanceof HashMap){
                    page.setPluginData((HashMap)pluginData);
                }
                contentHost.showPage(page, position, true);
                return;
            }

            // Template 2 is shown as page type 526
            if(layout.templateId == 2){
                layout.pageType = 526;
            }

            // Template 24 swaps to the template 22 layout and to the module id of the item it
            // references, so the template 22 check below can apply to it. The templateId parameter
            // itself stays 24, so later database reads that use templateId still look at the
            // template 24 item.
            if(layout.templateId == 24) {
                ContentItem contentItem = ContentTitles.getItem(context, layout.templateId, moduleId);
                moduleId = contentItem.getModuleId();
                layout = loadLayout(context, 22);
            }

            // With feature 7 on, a template 22 layout is shown as page type 532 instead of the
            // type its layout gives.
            if(layout.templateId == 22 && AppDatabase.getInstance(context).isFeatureEnabled(7)) {
                layout.pageType = 532;
            }

            // The original pair is passed on as ContentItem(moduleId, templateId), in that
            // argument order. The 301/303 case reads it back to set the parent: a template 21
            // module m that points to template 20 module x opens x with parent module m.
            if(layout.templateId == 21 && AppDatabase.getInstance(context).isFeatureEnabled(7)) {
                ContentItem contentItem = ContentTitles.getItem(context, templateId, moduleId);
                // This recursive call bypasses checkAndOpenModule, so it is not lock checked; it
                // counts as one hop deeper, and the chain stops silently past 16 hops.
                if(depth < 15)
                    showModule(context, contentHost, contentItem.getTemplateId(), contentItem.getModuleId(), new ContentItem(moduleId, templateId), callback, position, depth + 1);
                return;
            }

            // Most cases follow one pattern: build the page, call setup with the layout, module id
            // and callback, set the stack id to position + 1, then showPage. The other cases start
            // an activity, open a link or show a dialog instead. A pageType with no case gets the
            // ERROR_OPEN_PAGE toast.
            switch(layout.pageType){
                case 100: {
                    Page100 page = new Page100();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 101: {
                    Page101 page = new Page101();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 200: {
                    Page200 page = new Page200();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 300: {
                    Page300 page = new Page300();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 301:
                case 303: {
                    // This path uses bind rather than setup, so the callback is not passed on. The
                    // parent module is set only when pluginData is a ContentItem from template 21,
                    // which is what the template 21 redirect above supplies. In every other case a
                    // DetailPage is shown.
                    if (layout.templateId == 20 && AppDatabase.getInstance(context).isFeatureEnabled(7)) {
                        LinkedDetailPage page = new LinkedDetailPage();
                        page.bind(layout, moduleId);
                        page.setStackId(position + 1);
                        if (pluginData != null && pluginData instanceof ContentItem && ((ContentItem) pluginData).getTemplateId() == 21) {
                            page.setParentModuleId(((ContentItem) pluginData).getModuleId());
                            contentHost.showPage(page, position, true);
                            break;
                        } else {
                            contentHost.showPage(page, position, true);
                        }
                        break;
                    } else {
                        DetailPage page = new DetailPage();
                        page.setup(layout, moduleId, callback);
                        page.setStackId(position + 1);
                        contentHost.showPage(page, position, true);
                    }
                    break;
                }
                // Field 2 of the item is read as the URL given to openUrl; no page is pushed onto
                // the host.
                case 400: {
                    AppDatabase db = AppDatabase.getInstance(context);
                    String link = db.getString(templateId, moduleId, 2);
                    ExternalIntents.openUrl(context, link);
                    break;
                }
                case 405: {
                    AppDatabase db = AppDatabase.getInstance(context);
                    // openLink gets the host and position together with three fields of the item:
                    // integer field 180, then string fields 2 and 1.
                    ExternalIntents.openLink(contentHost, position, db.getInt(templateId, moduleId, 180), db.getString(templateId, moduleId, 2), db.getString(templateId, moduleId, 1));
                    break;
                }
                case 450: {
                    Page450 page = new Page450();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);

                    page.setPluginData(pluginData);

                    contentHost.showPage(page, position, true);
                    break;
                }
                // Both classes are held as BasePage, so setup, the stack id and showPage are
                // shared whichever one feature 4017 picks.
                case 502: {
                    BasePage page;
                    if(AppDatabase.getInstance(context).isFeatureEnabled(4017)){
                        page = new Page502Alt();
                    }else {
                        page = new Page502();
                    }
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                // The full screen web view runs as its own activity rather than a host page. It
                // gets the ids and the would-be stack id as extras.
                case 461: {
                    Bundle args = new Bundle();
                    args.putInt("templateId", templateId);
                    args.putInt("moduleId", moduleId);
                    args.putInt("stackId", position + 1);

                    Intent intent = new Intent(context, CorePageFullscreenWebviewActivity.class);
                    intent.putExtras(args);
                    context.startActivity(intent);
                    break;
                }
                case 500: {
                    Page500 page = new Page500();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 501: {
                    Page501 page = new Page501();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    // The referring ContentItem, for example the one passed by the template 21
                    // redirect, becomes the page's source item. Other pluginData types are
                    // ignored.
                    if(pluginData != null && pluginData instanceof ContentItem){
                        page.setSourceItem((ContentItem)pluginData);
                    }
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 503: {
                    Page503 page = new Page503();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 510: {
                    // Module 2 gets the main variant, which is set up with module id 0. Every
                    // other module opens a Page510 for its own id.
                    if (moduleId == 2) {
                        Page510Main page = new Page510Main();
                        page.setup(layout, 0, callback);
                        page.setStackId(position + 1);
                        contentHost.showPage(page, position, true);
                    } else {
                        Page510 page = new Page510();
                        page.setup(layout, moduleId, callback);
                        page.setStackId(position + 1);
                        contentHost.showPage(page, position, true);
                    }
                    break;
                }
                case 511: {
                    Page511 page = new Page511();
                    page.setup(layout, moduleId, callback);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 515: {
                    Page515 page = new Page515();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                // Field 3 is passed to the host as a navigation target as it stands; no page is
                // built.
                case 516: {
                    AppDatabase db = AppDatabase.getInstance(context);
                    contentHost.navigateTo(db.getString(templateId, moduleId, 3));
                    break;
                }
                case 517: {
                    ProfilePage page = new ProfilePage();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 518: {
                    // The dialog opens over the current screen and adds nothing to the page stack.
                    NotificationDialog page = new NotificationDialog(context, contentHost, new ContentItem(moduleId, templateId));
                    page.show();
                    break;
                }
                case 519: {
                    Page519 page = new Page519();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 504: {
                    // With option 8192 set, the floorplan activity opens. pluginData is serialized
                    // with Gson only when it is FloorplanPluginData, so any other type leaves the
                    // bundle empty.
                    if (AppDatabase.getInstance(context).hasOption(8192)) {
                        Bundle args = new Bundle();
                        if (pluginData instanceof FloorplanPluginData) {
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            String pluginDataJson = gson.toJson(pluginData);
                            args.putString("pluginData", pluginDataJson);
                        }

                        Intent intent = new Intent(context, CorePageFloorplan.class);
                        intent.putExtras(args);

                        // Only an Activity context can start for a result, so request code 9 comes
                        // back to that activity. Any other context starts the floorplan with no
                        // result.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 9);
                        } else {
                            context.startActivity(intent);
                        }
                    } else {
                        // The map opens the pluginData item instead of the current one only for
                        // template 96 with a ContentItem from template 86. For example,
                        // showModule(96, 5, ContentItem(12, 86)) passes moduleId 12 and templateId
                        // 86. The host's tablet flag picks the activity class.
                        boolean handleMap = false;
                        if (pluginData != null && pluginData instanceof ContentItem && templateId != 131) {
                            ContentItem item = (ContentItem) pluginData;

                            if (templateId == 96 && item.getTemplateId() == 86) {
                                handleMap = true;
                            }
                        }

                        Bundle args = new Bundle();
                        if (handleMap) {
                            ContentItem item = (ContentItem) pluginData;
                            args.putInt("moduleId", item.getModuleId());
                            args.putInt("templateId", item.getTemplateId());
                        } else {
                            args.putInt("moduleId", moduleId);
                            args.putInt("templateId", templateId);
                        }

                        Class<?> activityClass = (contentHost.isTablet() ? TabletMappingActivity.class : PhoneMappingActivity.class);
                        Intent intent = new Intent(context, activityClass);
                        intent.putExtras(args);
                        context.startActivity(intent);
                    }
                    break;
                }
                case 505: {
                    // The depth is passed unchanged, so any redirect that openSystemModule makes
                    // still counts against the same cap. That method always reads template 10
                    // fields, whatever templateId this call had.
                    openSystemModule(context, contentHost, moduleId, callback, position, depth);
                    break;
                }
                case 506: {
                    Page506 page = new Page506();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 512: {
                    // Screens 512, 514 and 528 take the layout as a field and the module id
                    // through a setter. No callback is passed to them.
                    Screen512 page = new Screen512();
                    page.layout = layout;
                    page.setModuleId(moduleId);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 513: {
                    Page513 page = new Page513();
                    page.setup(layout, moduleId, callback);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 514: {
                    Screen514 page = new Screen514();
                    page.layout = layout;
                    page.setModuleId(moduleId);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 508: {
                    AppDatabase db = AppDatabase.getInstance(context);
                    // Field 110 is put into the watch URL as the video id and opened through
                    // openLink with the fixed value 7 and an empty prompt.
                    String videoId = db.getString(templateId, moduleId, 110);
                    ExternalIntents.openLink(contentHost, position, 7, String.format(Locale.ENGLISH, "https://www.youtube.com/watch?v=%s", videoId), "");
                    break;
                }
                case 509: {
                    Page509 page = new Page509();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 521: {
                    // Screens 521, 529 and 530 are set up with module id 0, so the module that was
                    // opened does not reach them.
                    Screen521 page = new Screen521();
                    page.setup(layout, 0, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 522: {
                    Page522 page = new Page522();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 523: {
                    Bundle args = new Bundle();
                    args.putInt("moduleId", moduleId);
                    args.putInt("templateId", templateId);
                    // An Integer in pluginData becomes the "startingPage" extra. With any other
                    // value the extra is left out.
                    if(pluginData != null && pluginData instanceof Integer){
                        args.putInt("startingPage", (Integer)pluginData);
                    }

                    Intent intent = new Intent(context, InteractiveSessionActivity.class);
                    intent.putExtras(args);
                    context.startActivity(intent);
                    break;
                }
                case 524: {
                    Page524 page = new Page524();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 526: {
                    // The loaded layout is thrown away here. Together with the template 2 rewrite
                    // above, template 2 always ends on a blank layout with module id 0.
                    layout = createBlankLayout();
                    Page526 page = new Page526();
                    page.setup(layout, 0, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 527: {
                    ContentItem contentItem = new ContentItem(moduleId, templateId);
                    // Fields 131 and 132 of the item hold the target template and module ids as
                    // text. Both must be non-empty; if either is empty, nothing opens and nothing
                    // is logged.
                    String templateIdString = AppDatabase.getInstance(context).getItemString(contentItem, 131);
                    String moduleIdString = AppDatabase.getInstance(context).getItemString(contentItem, 132);

                    if (!TextUtils.isEmpty(moduleIdString) && !TextUtils.isEmpty(templateIdString)) {
                        try {
                            // For example, "40" and "7" open template 40, module 7 one level
                            // deeper. Since that depth is above 0, checkAndOpenModule skips the
                            // lock check for the target. Text that is not a number is only logged
                            // as a warning.
                            int refTemplateId = Integer.parseInt(templateIdString);
                            int refModuleId = Integer.parseInt(moduleIdString);

                            // The redirect is one hop deeper, so the depth guard also caps a
                            // chain or cycle of 527 hops.
                            checkAndOpenModule(context, contentHost, refTemplateId, refModuleId, pluginData, callback, position, depth + 1);
                        }
                        catch (NumberFormatException ex) {
                            AppConstants.logWarning(ex.getMessage());
                        }
                    }
                    break;
                }
                case 528: {
                    Screen528 page = new Screen528();
                    page.setStackId(position + 1);
                    page.layout = layout;
                    page.setModuleId(moduleId);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 529: {
                    Screen529 page = new Screen529();
                    page.setup(layout, 0, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 530: {
                    Screen530 page = new Screen530();
                    page.setup(layout, 0, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 531: {
                    Page531 page = new Page531();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 532: {
                    Page532 page = new Page532();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 600: {
                    Page600 page = new Page600();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 601: {
                    Page601 page = new Page601();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 602: {
                    Page602 page = new Page602();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 603: {
                    Screen603 page = new Screen603();
                    // Screen603's setup takes no callback.
                    page.setup(layout, moduleId);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                case 604: {
                    Page604 page = new Page604();
                    page.setup(layout, moduleId, callback);
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);
                    break;
                }
                default:
                    // This is reached when the layout has a pageType with no case, including types
                    // that are only handled when a feature is on.
                    Toast.makeText(
                            context,
                            AppDatabase
                                    .getInstance(context).getText(
                                            AppConstants.ERROR_OPEN_PAGE),
                            Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // The message is logged before the user sees the generic ERROR_OPEN_PAGE toast; no
            // other recovery is tried.
            AppConstants.logError(e.getMessage());
            Toast.makeText(context, AppDatabase.getInstance(context).getText(AppConstants.ERROR_OPEN_PAGE), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Depth 0 marks a first open. Redirects from case 527, action 5, and anything passed through
     * the sequencer with a higher depth skip the lock check. The pair and all arguments go to a
     * StepSequencer, and its RetryCallback keeps them so the open can go on once the sequencer is
     * done.
     */
    public static void checkAndOpenModule(final Context context, final ContentHost contentHost, int templateId, int moduleId, Object pluginData, ContentItem callback, int position, int depth){

        try {
            // When checkLocked reports the pair as locked, this method returns without opening
            // anything and shows nothing itself.
            if(depth == 0 && ContentTitles.checkLocked(context, templateId, moduleId)){
                return;
            }

            // Depths 0 to 15 are allowed, so a chain of redirects stops silently at its sixteenth
            // hop, which also stops cycles such as two 527 items pointing at each other.
            if(depth > 15){
                return;
            }

            StepSequencer sequencer = new StepSequencer(context, new RetryCallback(context, contentHost, templateId, moduleId, pluginData, callback, position, depth));
            sequencer.load(templateId, moduleId);
        } catch (Exception e) {
            AppConstants.logWarning(e.getMessage());
            // Failures while starting the sequencer are logged as warnings and shown as the same
            // ERROR_OPEN_PAGE toast that showModule uses.
            Toast.makeText(context, AppDatabase.getInstance(context).getText(AppConstants.ERROR_OPEN_PAGE), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a system module (template 10) using the action in field 42. A missing or non-numeric
     * action, or an unknown action, throws and ends in the open-module error toast. Depth counts
     * the hops that led here, as in checkAndOpenModule.
     */
    public static void openSystemModule(Context context, ContentHost contentHost, int moduleId, ContentItem callback, int position, int depth){
        try {
            AppDatabase db = AppDatabase.getInstance(context);

            // Every field below is read from template 10 at this module id. Field 42 selects the
            // action.
            int action = Integer.parseInt(db.getString(10, moduleId, 42));

            switch (action) {
                case 0: {
                    // A field 44 shorter than 10 characters throws into the error toast. If the
                    // read gives null, the length call throws the same way.
                    if (db.getString(10, moduleId, 44).length() >= 10) {
                        // Action 0 passes a null link, so the negative button's listener gets
                        // null.
                        showConfirmDialog(context, moduleId, null);
                    } else {
                        throw new Exception();
                    }
                    break;
                }
                case 1: {
                    // Field 43 is read as text here and becomes the link that the confirm dialog's
                    // negative button listener receives.
                    String prompt = db.getString(10, moduleId, 43);
                    showConfirmDialog(context, moduleId, prompt);
                    break;
                }
                case 2:
                case 3: {
                    // Actions 2 and 3 both show the template 10 item as a document page in the
                    // host stack.
                    DocumentFragment page = new DocumentFragment();
                    page.setItem(new ContentItem(moduleId, 10));
                    page.setStackId(position + 1);
                    contentHost.showPage(page, position, true);

                    break;
                }
                case 5: {
                    // Fields 43 and 44 are read as numbers here, while the fallback below reads
                    // field 43 as a link string. If either number is zero, the item is treated as
                    // a plain link.
                    int targetTemplateId = db.getInt(10, moduleId, 43);
                    int targetModuleId = db.getInt(10, moduleId, 44);

                    if(targetTemplateId == 0 || targetModuleId == 0){
                        String link = db.getString(10, moduleId, 43);
                        String linkPrompt = db.getString(10, moduleId, 1);

                        ExternalIntents.openLink(contentHost, position, db.getInt(10, moduleId, 44), link, linkPrompt);

                    } else {
                        // Pointing at itself would only run this action again, so it gets the
                        // ERROR_SELF_LINK toast. For example, module 3 with 43 = 10 and 44 = 3
                        // gives the toast, while 43 = 20 and 44 = 8 opens template 20, module 8
                        // one level deeper, without a lock check.
                        if(targetTemplateId == 10 && targetModuleId == moduleId){
                            Toast.makeText(context, db.getText(AppConstants.ERROR_SELF_LINK), Toast.LENGTH_LONG).show();
                        }else {
                            checkAndOpenModule(context, contentHost, targetTemplateId, targetModuleId, null, callback, position, depth + 1);
                        }
                    }
                    break;
                }
                case 100: {
                    // Action 100 always opens a link, using the same fields as the fallback in
                    // action 5: field 43 as the link, field 1 as the prompt and integer field 44.
                    String link = db.getString(10, moduleId, 43);
                    String linkPrompt = db.getString(10, moduleId, 1);

                    ExternalIntents.openLink(contentHost, position, db.getInt(10, moduleId, 44), link, linkPrompt);
                    break;
                }
                default: {
                    // Any action without a case, such as 4, throws into the error toast.
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            // Unlike the page-opening paths, failures here show ERROR_OPEN_MODULE, and the toast
            // appears before the message is logged.
            Toast.makeText(context, AppDatabase.getInstance(context).getText(AppConstants.ERROR_OPEN_MODULE), Toast.LENGTH_LONG).show();
            AppConstants.logError(e.getMessage());
        }
    }

    /**
     * The title and message come from the text table. The positive button, labelled with text id
     * 19, gets DismissAndOpenListener. The negative button, labelled CONFIRM_LINK_BUTTON, gets
     * DismissAndLinkListener with the link, which is null for action 0. Both listeners are given
     * the dialog itself along with the context and module id.
     */
    private static void showConfirmDialog(final Context context, final int moduleId, final String link){
        final ConfirmDialog alert = new ConfirmDialog(context);

        AppDatabase db = AppDatabase.getInstance(context);
        alert.setTitle(db.getText(AppConstants.CONFIRM_TITLE));
        alert.setMessageText(db.getText(AppConstants.CONFIRM_MESSAGE));

        alert.setPositiveButton(db.getText(19), new DismissAndOpenListener(alert, context, moduleId));

        alert.setNegativeButton(db.getText(AppConstants.CONFIRM_LINK_BUTTON), new DismissAndLinkListener(alert, link, context, moduleId));

        alert.show();
    }

    /**
     * The request is sent only when the template 10 item lacks flag 32 or the database is
     * authenticated; otherwise the method does nothing. The request from createRequest gets the
     * module id added, then runs as a TokenDownloadCallback against the token endpoint. A
     * JSONException is printed, and the user sees only the earlier "Preparing document..." toast.
     */
    static void prepareDocument(final Context context, final int moduleId) {
        if (!ContentTitles.hasFlag(context, new ContentItem(moduleId, 10), 32) || AppDatabase.getInstance(context).authenticated) {
            Toast.makeText(context, "Preparing document...", Toast.LENGTH_SHORT).show();
            JSONObject rawJSON = AppDatabase.createRequest(context);
            try {
                rawJSON.put("moduleId", moduleId);
                TokenDownloadCallback tokenDownload = new TokenDownloadCallback(ServerConfig.getTokenEndpoint(), context);
                tokenDownload.execute(rawJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The input uses the email text type with text id 19 as its hint, and is pre-filled from the
     * "email" setting. If reading the setting throws, the field is left empty. The listener is
     * given the EditText itself, so the text it reads is whatever is in the field when the
     * positive button, labelled text 34, is pressed. The negative button, labelled text 40, has no
     * listener.
     */
    static void promptEmail(final Context context, final int moduleId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setMessage(AppDatabase.getInstance(context).getText(AppConstants.EMAIL_PROMPT));

        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(AppDatabase.getInstance(context).getText(19));
        try{
            input.setText(AppDatabase.getInstance(context).getSetting("email"));
        }  catch (Exception e){
        }
        alert.setView(input);

        alert.setPositiveButton(AppDatabase.getInstance(context).getText(34), new SendDocumentEmailListener(context, input, moduleId));
        alert.setNegativeButton(AppDatabase.getInstance(context).getText(40), null);

        alert.create();
        alert.show();
    }
}
