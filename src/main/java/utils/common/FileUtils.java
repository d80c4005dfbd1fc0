package utils.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * Copies src to targetPath, replacing what is there.
	 */
	public static void copyFile(File src, String targetPath) throws IOException {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(targetPath)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		}
	}
}
