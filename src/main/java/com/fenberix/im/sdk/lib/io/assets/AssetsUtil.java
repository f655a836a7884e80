/*
 * Copies one file from the app's assets into a target directory, creating that directory if it
 * does not exist. An existing target file is kept unless overwrite is set, in which case it is
 * deleted and written again. Any failure while copying is logged, the half-written file is
 * deleted, and the failure surfaces as an unchecked exception. Otherwise the method returns true,
 * and both streams are closed in the finally block.
 */
package com.fenberix.im.sdk.lib.io.assets;

import android.content.Context;

import com.fenberix.im.sdk.lib.log.ImLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsUtil {
    
    private static String TAG=AssetsUtil.class.getSimpleName();
    
    public static boolean copyAsset(Context context, String fileName, String targetFilePath,  
            boolean overwrite) {
        File targetFileDir=new File(targetFilePath);
        if(!targetFileDir.exists()){
            targetFileDir.mkdirs();
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File targetFile=new File(targetFileDir,fileName);
            if (targetFile.exists()){
                if (overwrite){
                    // The old file is removed first so that a new FileOutputStream starts from an
                    // empty file.
                    targetFile.delete();
                }else{
                    // 文件已存在且不覆盖时也视为成功
                    return true;
                }
            }
            inputStream = context.getAssets().open(fileName);
            outputStream = new FileOutputStream(targetFile);
            if (inputStream!=null) {
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream; a
            // 2500-byte asset gives writes of 1024, 1024 and 452 bytes.
            byte buf[] = new byte[1024];
            int actual = inputStream.read(buf);
            while (actual > 0) {
                outputStream.write(buf, 0, actual);
                actual = inputStream.read(buf);
            }}
        } catch (Exception e) {
            ImLog.error(TAG, "e:"+e.toString());
            // 删除复制了一半的文件，以免之后不覆盖时被当作已复制成功
            new File(targetFileDir,fileName).delete();
            // Callers get an exception here rather than a false return value.
            throw new RuntimeException("yayavoice_for_assets_2015053005.jar is not found ...");
        }finally{
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (Exception e) {
                ImLog.error(TAG, "e:"+e.toString());
            }
        }
        return true;
    }
}
