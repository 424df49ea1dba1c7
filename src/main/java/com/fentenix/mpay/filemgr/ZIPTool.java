/*
 * Extracts every entry of a zip archive into a target directory and resolves each output path
 * canonically, refusing any that lands outside that directory. zip2dir handles directory entries
 * and file entries separately and copies each file's bytes through a shared buffer.
 */
package com.fentenix.mpay.filemgr;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZIPTool {
	
    /**
     * Canonical paths resolve ".." segments before the comparison, and the prefix ends with a
     * separator so that base "/d/out" does not accept "/d/out2/x"; a path equal to the base itself
     * is allowed.
     */
    private static File resolveEntry(String desdir, String path) throws IOException {
        String basePath = new File(desdir + File.separator).getCanonicalPath();
        File target = new File(path);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("zip entry outside target directory: " + path);
        }
        return target;
    }
	
    /**
     * Returns true only if every entry was written; any exception, including a rejected entry
     * path, stops extraction, is logged and returns false, and files already written stay on disk.
     */
    public static boolean zip2dir(File srcfile,String desdir){
        try{
            ZipFile zipFile = new ZipFile(srcfile);
            Enumeration<?> entries = zipFile.entries();
            ZipEntry entry = null;
            
            byte[] buffer = new byte[1024];
            int length = 0;
            
            while (entries.hasMoreElements()) {
                entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {//eg. asset/xx/  
                    //创建子目录
                    String item = (desdir + File.separator + entry.getName()); 
                    //将目录名从ISO-8859-1重新解码为GB2312
                    String outPath = new String(item.getBytes( "8859_1"), "GB2312");
                    // mkdir creates only the last level; file entries create any missing parents
                    // themselves.
                    File file = resolveEntry(desdir, outPath);
                    file.mkdir();
                } else {
                    File outFile = resolveEntry(desdir, desdir+"/"+entry.getName());
                    // Parent folders are created here because an archive need not list directory
                    // entries before the files inside them.
                    outFile.getParentFile().mkdirs();
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
                    InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                    
                    while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                        os.write(buffer, 0, length);
                    }
                    is.close();
                    os.close();
                }
            }
    		zipFile.close();
        }catch(Exception e){
    		Logger.d(e.toString());	
        	return false;
        }
		return true;
    }
}
