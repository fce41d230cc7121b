package com.talvifen.sign;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: existence, deletion and copying a directory tree with progress.
 */
public class FileUtils {

	/**
	 * Told how far copyDir has got, in percent of the files, and when it is done.
	 */
	public interface OnGetCopyProgress {
		void getCopyProgress(int progress);

		void copyComplete();
	}

	public static boolean fileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** Deletes a single file; false when it is missing or is a directory. */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/** Deletes a directory with everything in it. */
	public static boolean deleteDirectory(String path) {
		if (path == null) {
			return false;
		}
		return deleteRecursively(new File(path));
	}

	private static boolean deleteRecursively(File file) {
		if (!file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	/**
	 * Copies every file under fromDir into toDir, keeping the sub-directories; existing files are
	 * overwritten. The listener gets the percentage after each file and copyComplete at the end
	 * (also when there was nothing to copy); copying stops and copyComplete is not sent when a
	 * file could not be copied.
	 */
	public static void copyDir(String fromDir, String toDir, OnGetCopyProgress listener) {
		File from = new File(fromDir);
		int total = countFiles(from);
		int[] done = new int[] { 0 };
		boolean copied = copyTree(from, new File(toDir), total, done, listener);
		if (listener != null && copied) {
			listener.copyComplete();
		}
	}

	private static int countFiles(File file) {
		if (file.isFile()) {
			return 1;
		}
		int count = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				count += countFiles(child);
			}
		}
		return count;
	}

	private static boolean copyTree(File from, File to, int total, int[] done, OnGetCopyProgress listener) {
		if (from.isDirectory()) {
			if (!to.exists()) {
				to.mkdirs();
			}
			File[] children = from.listFiles();
			if (children != null) {
				for (File child : children) {
					if (!copyTree(child, new File(to, child.getName()), total, done, listener)) {
						return false;
					}
				}
			}
		} else if (from.isFile()) {
			try {
				copyFile(from, to);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			done[0]++;
			if (listener != null && total > 0) {
				listener.getCopyProgress(done[0] * 100 / total);
			}
		}
		return true;
	}

	private static void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
