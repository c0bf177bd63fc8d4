/*
 * Keeps a game's saved account list and a visitor JSON string as files in a folder on external
 * storage, or in the app's internal files directory when that folder can't be used. File names are
 * built from the game id, taken from IZTLibBase user info or else from shared prefs, and from the
 * platform id, with FILE_SAVE_ABD_NAME added when ZTGiantTools.isOverseas() is true.
 * readFileDataToDB and readDBDateToFile sync DBManager with the account file: the file only fills
 * an empty DB, and the DB always overwrites the file. checkStoreAccountInfo moves or copies files
 * from older locations and names into the current name, and this has an effect only while no file
 * exists yet at the new names.
 */
package com.evvenia.gup.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class GiantAccountUtil {

    /**
     * Goes between the game id and the platform id in overseas file names, for example "/giant_" +
     * "123" + "_" + "abd_" + "5" + ".json".
     */
    private static String FILE_SAVE_ABD_NAME = "abd_";
    /**
     * The leading slash lets this name be added straight onto a directory File's string form.
     */
    private static String FILE_SAVE_GIANT_NAME = "/giant_";
    private static String FILE_SAVE_VISITOR_NAME = "/visitor_";
    private static String FILE_SAVE_FOTMAT = ".json";
    /**
     * Folder under the external storage root that holds the current account and visitor files.
     */
    private static String FILE_SAVE_PATH = "/com.galbevel.gamesdk";
    /**
     * Older folder that checkStoreAccountInfo moves files out of.
     */
    private static String DELETE_FILE_SAVE_PATH = "/com.evvenia.gup";

    //判断sd卡是否挂载上。
    private static boolean isExternalStorageState() {
        // Any state other than mounted, such as read-only or removed, counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //创建文件夹 返回文件夹路径
    private static File createFileDir() {
        // Returns null when storage is not mounted or creating the folder throws; callers then use
        // context.getFilesDir() instead.
        try {
            if (isExternalStorageState()) {
                File sdCardDir = Environment.getExternalStorageDirectory();// 获取sd卡路径
                File dirFile = new File(sdCardDir + FILE_SAVE_PATH);// 设定要去的文件路径。
                if (!dirFile.exists()) {// 判断文件目录是否存在，不存在，就创建。
                    dirFile.mkdirs();
                }
                return dirFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Builds the name from the game id alone, with no platform, for example "/giant_123.json";
     * like createAccountFile, it creates an empty file only in the external folder.
     */
    private static File createAccountOldFile(Context context,final String dirName){
        File file = createFileDir();
        String fileName = null;
        try {
            String gameId = IZTLibBase.getUserInfo().get("game_id");
            fileName = dirName
                    + (TextUtils.isEmpty(gameId)?
                    ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id")
                    :gameId) + FILE_SAVE_FOTMAT;
            if (file != null) {
                // The File's path string plus a name that starts with "/" gives a path inside that
                // folder.
                File fileDir = new File(file + fileName);
                if (!fileDir.exists()) {
                    fileDir.createNewFile();
                }
                return fileDir;
            }else{
                // The internal-storage File is not created here; readers check length(), which is
                // 0 for a missing file.
                return new File(context.getFilesDir(), fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                return new File(context.getFilesDir(), fileName);
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }

    }

    /**
     * Example: game id "123" and platform "5" give "/giant_123_abd_5.json" when overseas, or else
     * "/giant_123_5.json". The file is created empty in the external folder if it is missing, so
     * calling this alone makes the new name exist.
     */
    private static File createAccountFile(Context context,final String dirName) {
        File file = createFileDir();
        String fileName  = null;
        try {
            String gameId = IZTLibBase.getUserInfo().get("game_id");
            if(TextUtils.isEmpty(gameId)){
                gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
            }
            String platform_id = IZTLibBase.getInstance().getPlatform()+"";
            if(TextUtils.isEmpty(platform_id)){
                platform_id = ZTSharedPrefs.getString(context,"channel_id");
            }
            try {
                // If the overseas check throws, the catch below falls back to the name without the
                // overseas prefix.
                if (ZTGiantTools.isOverseas()) {
                    fileName = dirName + gameId + "_" + FILE_SAVE_ABD_NAME + platform_id + FILE_SAVE_FOTMAT;
                } else {
                    fileName = dirName + gameId + "_" + platform_id + FILE_SAVE_FOTMAT;
                }
            }catch (Throwable e){
                fileName = dirName + gameId + "_" + platform_id + FILE_SAVE_FOTMAT;
            }
            if (file != null) {
                File fileDir = new File(file + fileName);
                if (!fileDir.exists()) {
                    fileDir.createNewFile();
                }
                return fileDir;
            }else{
                return new File(context.getFilesDir(), fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                return new File(context.getFilesDir(), fileName);
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }

    //获取存储的账号信息
    public static List<AccountBean> getAccountInfo(Context context) {
        // Returned when the file is missing, empty or unreadable; parsing errors also end here.
        List<AccountBean> list = new ArrayList<>();
        FileInputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            File file = createAccountFile(context,FILE_SAVE_GIANT_NAME);
            // length() is 0 both for an empty file and for one that doesn't exist, so neither is
            // parsed.
            if (file != null && file.length() > 0) {
                inputStream = new FileInputStream(file);
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String str = null;
                // readLine drops line breaks, which JSON doesn't need, so the lines are joined
                // with nothing between them.
                while ((str = bufferedReader.readLine()) != null) {
                    sb.append(str);
                }
                // Gson can return null here, so callers check for null as well as for size.
                return new Gson().fromJson(sb.toString(), new TypeToken<List<AccountBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(bufferedReader!=null) bufferedReader.close();
                if(inputStream!=null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    //存储总的账号信息
    private static void updateAccountInfo(Context context,final String text) {
        // Writes to the same account file that getAccountInfo reads; FileOutputStream truncates
        // it, so the whole list is replaced each time.
        File file = createAccountFile(context,FILE_SAVE_GIANT_NAME);
        if (file != null) {
            FileOutputStream fos = null;
            OutputStreamWriter outputStreamWriter = null;
            try {
                fos = new FileOutputStream(file);
                outputStreamWriter = new OutputStreamWriter(fos);
                // Uses the platform default charset, the same one the InputStreamReader in
                // getAccountInfo uses.
                outputStreamWriter.write(text);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(outputStreamWriter!=null)outputStreamWriter.close();
                    if(fos!=null)fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从文件中恢复DB
     */
    public static void readFileDataToDB(Context context) {
        //先去本地DB中查询账号信息
        List<AccountBean> dbList = DBManager.getInstance(context).queryAll();
        //本地DB中没有账号信息
        if (dbList.size() == 0) {
            //从文件中查询账号信息
            List<AccountBean> nativeList = getAccountInfo(context);
            // The DB is filled only when it was empty, so rows already in the DB are never
            // overwritten from the file.
            if (nativeList != null && nativeList.size() > 0) {
                //增加到本地DB中
                DBManager.getInstance(context).addList(nativeList);
            }
        }
    }

    /**
     * 从本地DB恢复到File中
     */
    public static void readDBDateToFile(Context context) {
        //先去本地DB中查询账号信息
        List<AccountBean> dbList = DBManager.getInstance(context).queryAll();
        // With an empty DB, the file is written as "", which getAccountInfo then reads as no
        // accounts.
        if (dbList.size() > 0) {
            //DB中有数据，以DB中的数据为基础
            List<AccountBean> fileList = new ArrayList<>();
            // The DB rows are copied into a new list, which is then serialized in full as a JSON
            // array.
            for (AccountBean accountBean : dbList){
                fileList.add(accountBean);
            }
            updateAccountInfo(context,new Gson().toJson(fileList));
        }else{
            updateAccountInfo(context,"");
        }
    }


    /**
     * Writes the given string unchanged to the visitor file, which follows the same naming rules
     * as the account file, replacing any earlier content.
     */
    public static void saveVisitorToFile(Context context,final String json) {
        File file = createAccountFile(context,FILE_SAVE_VISITOR_NAME);
        if (file != null) {
            FileOutputStream fos = null;
            OutputStreamWriter outStreamWriter = null;
            try {
                fos = new FileOutputStream(file);
                outStreamWriter = new OutputStreamWriter(fos);
                outStreamWriter.write(json);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outStreamWriter != null) outStreamWriter.close();
                    if(fos!=null)fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "" when the visitor file is missing, empty or fails to read; lines are joined with
     * no separator.
     */
    public static String getVisitorFromFile(Context context) {
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try {
            File file = createAccountFile(context,FILE_SAVE_VISITOR_NAME);
            if (file != null && file.length() > 0) {
                inputStream = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer sb = new StringBuffer();
                String str = null;
                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(reader!=null) reader.close();
                if(inputStream!=null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * Removes the database file at a fixed path under the app's /data/data folder; any exception
     * is swallowed, and a missing file is skipped.
     */
    public static void deleteOLDDB(Context context) {
        try {
            String path = "/data/data/" + context.getPackageName() + "/databases/giant_account.db";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Takes the game and platform ids as arguments instead of reading them from user info. It must
     * run before getAccountInfo, getVisitorFromFile or the save methods, because those create an
     * empty file at the new name, and once either new file exists nothing is migrated.
     */
    public static void checkStoreAccountInfo(final String gameId, final String platformId){
        try {
            File dirFile = createFileDir();
            // Overseas names carry FILE_SAVE_ABD_NAME before the platform, as createAccountFile reads them.
            String abd = ZTGiantTools.isOverseas() ? FILE_SAVE_ABD_NAME : "";
            String giantfileName = FILE_SAVE_GIANT_NAME + gameId + "_" + abd + platformId + FILE_SAVE_FOTMAT;
            String visitorfileName = FILE_SAVE_VISITOR_NAME + gameId + "_" + abd + platformId + FILE_SAVE_FOTMAT;
            // A null folder means external storage isn't mounted, so nothing is migrated.
            if (dirFile != null) {
                //新的文件
                File giantFile = new File(dirFile + giantfileName);
                File visitorFile = new File(dirFile + visitorfileName);
                //新的文件存在，则不需要查询老的文件了
                if(!(giantFile.exists() || visitorFile.exists())){
                    //在外层文件夹中找过去。
                    File sdCardDir = Environment.getExternalStorageDirectory();// 获取sd卡路径
                    // First source: the same file names inside the older folder.
                    File oldDir = new File(sdCardDir + DELETE_FILE_SAVE_PATH);
                    if (oldDir.exists()) {
                        File oldDirGiantFile = new File(oldDir + giantfileName);
                        File oldDirVisitorFile = new File(oldDir + visitorfileName);
                        if(oldDirGiantFile.exists()){
                            // Moves the file rather than copying it, so the old folder loses it;
                            // the result of renameTo is not checked.
                            oldDirGiantFile.renameTo(giantFile);
                        }
                        if(oldDirVisitorFile.exists()){
                            oldDirVisitorFile.renameTo(visitorFile);
                        }
                    }

                    //判断新的文件是否存在
                    if(!(giantFile.exists() || visitorFile.exists())) {
                        //再查不带渠道标识的旧文件
                        File noChannelGiantFile = new File(dirFile + FILE_SAVE_GIANT_NAME + gameId + FILE_SAVE_FOTMAT);
                        File noChannelVisitorFile = new File(dirFile + FILE_SAVE_VISITOR_NAME + gameId + FILE_SAVE_FOTMAT);
                        if (noChannelGiantFile.exists()) {
                            // Copies rather than moves, so the file without a platform stays in
                            // place.
                            FileUtils.copyFile(noChannelGiantFile, giantFile, new FileUtils.OnReplaceListener() {
                                @Override
                                public boolean onReplace() {
                                    return false;
                                }
                            });
                        }
                        if (noChannelVisitorFile.exists()) {
                            FileUtils.copyFile(noChannelVisitorFile, visitorFile, new FileUtils.OnReplaceListener() {
                                @Override
                                public boolean onReplace() {
                                    return false;
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bytes of oldPath to newPath in 1444-byte chunks; it does nothing if the source is
     * missing, and errors are only printed.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        // Running total of bytes copied, printed after each chunk.
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

}
