/*
 * Turns a string target path into a File for FileUtil.copyFile, which does the copy. Its
 * IOException passes on to the caller.
 */
package utils.common;

import com.wa.sdk.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	/**
	 * Copies src to targetPath, replacing what is there.
	 */
	public static void copyFile(File src, String targetPath) throws IOException {
		FileUtil.copyFile(src, new File(targetPath));
	}
}
