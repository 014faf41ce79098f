/*
 * Reads and writes files in a "module" folder under the external storage root. The constructor
 * captures that root once, along with the app's internal files path and whether media was mounted.
 * The write and read methods log or print errors rather than throwing them; only createSDFile
 * throws.
 */
package com.quavovia.businessmodule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {
	private Context context;
	private String SDPATH;
	private String FILESPATH;
	private boolean hasSD = false;

	public FileHelper(Context context) {
		this.context = context;
		// Recorded only for hasSD(); none of the file methods check it before using external
		// storage.
		hasSD = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		SDPATH = Environment.getExternalStorageDirectory().getPath();
		FILESPATH = this.context.getFilesDir().getPath();
	}

	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + File.separator + "module" + File.separator + fileName);
		if (!file.exists()) {
			// The parent is the module folder, created on first use so that later writers can open
			// files in it.
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		return file;
	}

	public boolean existsFile(String fileName) {
		// java.io.File collapses the doubled slashes, so this names the same file that
		// createSDFile builds.
		File file = new File(SDPATH + "//module//" + fileName);
		return file.exists();
	}

	public boolean deleteSDFile(String fileName) {
		File file = new File(SDPATH + "//module//" + fileName);
		if (file == null || !file.exists() || file.isDirectory())
			return false;
		return file.delete();
	}

	public void writeSDFile(String content, String fileName) {
		FileWriter fw = null;
		try {
			createSDFile(fileName);
			// FileWriter without an append flag truncates the file, so it ends up holding just the
			// given content.
			fw = new FileWriter(SDPATH + "//module//" + fileName);
			fw.write(content);
			fw.flush();
			fw.close();
		} catch (Exception e) {
				e.printStackTrace();
				Log.e("writeSDFile",">>>>writeSDFile: " + e.getMessage());

			} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Description:写入图像数据
	 *
	 * @param inputStream
	 * @param fileName
	 *
	 */
	public void writeSDImg(InputStream inputStream, String fileName) {
		FileOutputStream fos = null;
		try {
			// This path skips createSDFile, so the module folder must already exist; otherwise the
			// open fails and is only logged.
			File file = new File(SDPATH + "//module//" + fileName);
			fos = new FileOutputStream(file);
			byte[] b = new byte[2048];
			int j = 0;
			while ((j = inputStream.read(b)) != -1) {
				fos.write(b, 0, j);
			}
			inputStream.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("writeSDImg", ">>>>writeSDImg: " + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The caller's stream is closed on every path, so it cannot be reused after this call.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String[] readSDFile(String fileName) {
		String[] str=new String[4];
		File file = new File(SDPATH + "//module//" + fileName);
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			int i = 0;
			while (br.ready()) {
				String a = br.readLine();
				// Keeps the text between the first and second "=", so "name=abc" yields "abc". A
				// line with no "=", or a fifth line, throws; the exception is printed and any
				// unfilled slots stay null.
				str[i++] = a.split("=")[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null){
        try {
    br.close();
} catch (IOException e) {
    e.printStackTrace();
}
			}
		}
		return str;
	}
	/**
	 * 读取信息
	 * */
	public String readZZ(String fileName) {
		String str="";
		File file = new File(SDPATH + "//module//" + fileName);
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			while (br.ready()) {
				// Each read replaces str, so the last line wins; a missing or empty file gives "".
				str = br.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null)
        try {
    br.close();
} catch (IOException e) {
    e.printStackTrace();
}
		}
		return str;
	}
	public Bitmap readPDF(String fileName) {
		Bitmap bitmap =null;
		File file = new File(SDPATH + "//module//" + fileName);
		if (file.exists()) {
			// decodeFile returns null when the content is not a decodable image, so callers get
			// null for that case as well as for a missing file.
			bitmap = BitmapFactory.decodeFile(SDPATH + "//module//" + fileName);
			return bitmap;
		}
		return bitmap;
	}
	public String getFILESPATH() {
		return FILESPATH;
	}

	public String getSDPATH() {
		return SDPATH;
	}

	public boolean hasSD() {
		return hasSD;
	}
}
