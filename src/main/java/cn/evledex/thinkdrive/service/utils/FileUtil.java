/*
 * Static helpers for local files: storage state, size formatting and totals, name parsing,
 * copying, recursive deletion, and reading and writing whole files as UTF-8 text. Read failures
 * are logged through EvtLog and turned into null, while write and copy failures are thrown to the
 * caller.
 */
package cn.evledex.thinkdrive.service.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	private static final String CHARSET = "UTF-8";

	/**
	 * SD卡是否可用
	 */
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 文件大小格式化，如 512B、1.50KB、2.00MB、1.00GB
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Values below 1024 are shown unscaled, so -5 gives "-5B". Otherwise each branch divides
		// by the next power of 1024, e.g. 1536 gives "1.50KB" and 1073741824 gives "1.00GB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 文件或目录（含子目录）的总大小
	 */
	public static long getFileSize(File file) {
		// A missing path counts as 0, and directories are summed recursively.
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null on an I/O error or for a non-directory, and such a directory then
		// adds 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 单个文件的大小，文件不存在时为0
	 */
	public static long getFileSizes(File file) {
		return file.exists() ? file.length() : 0;
	}

	/**
	 * 取文件后缀（不含“.”），无后缀返回空串
	 */
	public static String getFileSuffix(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		// A dot before the last slash belongs to a directory, so "dir.v1/file" yields "". A
		// trailing dot, as in "name.", yields "" through the substring.
		if (dot < 0 || dot < fileName.lastIndexOf('/')) {
			return "";
		}
		return fileName.substring(dot + 1);
	}

	/**
	 * 由路径取文件名（最后一个“/”之后的部分）
	 */
	public static String getFileNameByFilePath(String filePath) {
		if (filePath == null) {
			return "";
		}
		// With no '/' lastIndexOf gives -1, so the whole string is returned.
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}

	/**
	 * 复制文件，目标目录不存在时创建
	 */
	public static void copyFile(File srcFile, File destFile) throws IOException {
		File parent = destFile.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if it fails, opening the output stream throws
			// instead.
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(srcFile);
		OutputStream out;
		try {
			out = new FileOutputStream(destFile);
		} catch (IOException e) {
			// Closes the already opened input before rethrowing, so a failed open of the
			// destination does not leave the source open.
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 递归删除目录（或文件）
	 */
	public static void deleteDirRecursive(File dir) {
		// Children are deleted first because File.delete does not remove a non-empty directory;
		// for a plain file listFiles is null and only delete runs.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirRecursive(child);
			}
		}
		dir.delete();
	}

	/**
	 * 把字符串写入文件（覆盖），目录不存在时创建
	 */
	public static void saveFileToSDCard(String dir, String fileName, String content) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// FileOutputStream truncates an existing file, so the content replaces it entirely.
		OutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			out.write(content.getBytes(CHARSET));
		} finally {
			out.close();
		}
	}

	/**
	 * 读取文件内容为字符串
	 *
	 * @return 读取失败返回null
	 */
	public static String readFileFromSDCard(String dir, String fileName) {
		try {
			InputStream in = new FileInputStream(new File(dir, fileName));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// Bytes are decoded as UTF-8 only after the whole file is read, so multi-byte
			// characters split across 8192-byte reads stay intact.
			return out.toString(CHARSET);
		} catch (IOException e) {
			EvtLog.e(TAG, e.toString());
			return null;
		}
	}
}
