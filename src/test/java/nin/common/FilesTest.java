/*
 * Exercises the bridge's file calls in three places (the app's files, external storage and the
 * packaged assets) and also unZip. Paths are relative to the place a call names, except readFile,
 * which takes an absolute path. The second test builds a zip whose entry names climb out with ..
 * and checks which entries unZip writes. Answers are strings in single quotes.
 */
package nin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.obbelix.wisdom.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** Job 5: the page's files in the app, on the SD card and in assets, and unZip with its entry check. */
public class FilesTest extends AppTestBase {

	/**
	 * Creates any missing parent folders first, so a nested path can be written in one call.
	 */
	private static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	private static String text(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void pageSavesReadsRenamesAndDeletesFiles() throws Exception {
		start();
		MyWebViewJS js = myAndroid();
		// Five hundred three-byte UTF-8 characters make 1500 bytes; appending "123456" makes 1506.
		String text = "中".repeat(500);
		// saveDataToSDCard keeps the text under the app's files, in a sub-folder made for it
		assertEquals("'true'", ask(() -> js.saveDataToSDCard("notes/a.txt", text, false, "cb")));
		// The flag true appends to the file instead of replacing it.
		assertEquals("'true'", ask(() -> js.saveDataToSDCard("notes/a.txt", "123456", true, "cb")));
		assertEquals("'" + text + "123456'", ask(() -> js.readAppFile("notes/a.txt", "", "cb")));
		assertEquals("'" + Base64.getEncoder().encodeToString((text + "123456").getBytes("UTF-8")) + "'",
				ask(() -> js.readAppFileBase64("notes/a.txt", "", "cb")));
		// Size is given in KB with two decimals: 1506 / 1024 = 1.470..., shown as 1.47.
		assertEquals("'1.47'", ask(() -> js.getAppFileSize("notes/a.txt", "cb")));
		// The new name is a bare file name, so the file stays in notes, as the next two checks
		// show.
		assertEquals("'true'", ask(() -> js.renameAppFile("notes/a.txt", "b.txt", "cb")));
		assertEquals("'false'", ask(() -> js.existsAppFile("notes/a.txt", "cb")));
		assertEquals("'true'", ask(() -> js.existsAppFile("notes/b.txt", "cb")));
		assertEquals("'true'", ask(() -> js.deleteAppFile("notes/b.txt", "cb")));
		// a file that is not there: deleting says false, reading gives ''
		assertEquals("'false'", ask(() -> js.deleteAppFile("notes/b.txt", "cb")));
		assertEquals("''", ask(() -> js.readAppFile("notes/b.txt", "", "cb")));

		File sd = Environment.getExternalStorageDirectory();
		// The text is stored as GBK bytes and read back by naming that charset.
		write(new File(sd, "docs/s.txt"), "SD 卡".getBytes("GBK"));
		assertEquals("'SD 卡'", ask(() -> js.readSDCardFile("docs/s.txt", "GBK", "cb")));
		assertEquals("'U0Qgv6g='", ask(() -> js.readSDCardFileBase64("docs/s.txt", "", "cb")));
		write(new File(sd, "docs/big.bin"), new byte[2048]);
		// 2048 zero bytes are exactly 2.00 KB.
		assertEquals("'2.00'", ask(() -> js.getSDCardFileSize("docs/big.bin", "cb")));
		String absolute = new File(sd, "docs/s.txt").getAbsolutePath();
		assertEquals("'SD 卡'", ask(() -> js.readFile(absolute, "GBK", "cb")));
		assertEquals("'true'", ask(() -> js.renameSDCardFile("docs/s.txt", "t.txt", "cb")));
		assertEquals("'true'", ask(() -> js.existsSDCardFile("docs/t.txt", "cb")));
		assertEquals("'true'", ask(() -> js.deleteSDCardFile("docs/t.txt", "cb")));
		assertFalse(new File(sd, "docs/t.txt").exists());

		String page = new String(readAll(appMain.getAssets().open("choice_login.html")), "UTF-8");
		// The expected text escapes backslashes first, then single quotes and newlines; escaping
		// backslashes later would double the ones the other escapes add. The leading slash on the
		// asset name is accepted.
		assertEquals("'" + page.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'",
				ask(() -> js.readAssetsFile("/choice_login.html", "", "cb")));
		assertEquals("'true'", ask(() -> js.existsAssetsFile("choice_login.html", "cb")));
		assertEquals("'false'", ask(() -> js.existsAssetsFile("none.html", "cb")));

		File pics = appMain.getDir("pics", 0);
		assertEquals("'" + pics.getAbsolutePath() + "'", ask(() -> js.getAppSubfolderPath("pics", "cb")));
		assertEquals("'" + appMain.getDir("image", 0).getAbsolutePath() + "'", ask(() -> js.getAppImagePath("cb")));
		assertTrue(pics.isDirectory());

		// unZip: from the SD card to a folder there, pictures to the app's image folder
		File zip = new File(sd, "site.zip");
		// The arguments alternate entry name and content; page/ with empty content is a directory
		// entry.
		zip(zip, "page/", "", "page/index.html", "<p>hi</p>", "logo.png", "PNG");
		assertEquals("'true'", ask(() -> js.unZip("site.zip", "site", "cb")));
		assertEquals("<p>hi</p>", text(new File(sd, "site/page/index.html")));
		// The .png entry goes to the app's image folder instead of under site, while the html
		// stays on external storage.
		assertEquals("PNG", text(new File(appMain.getDir("image", 0), "logo.png")));
		// no zip there
		assertEquals("'false'", ask(() -> js.unZip("none.zip", "site", "cb")));
	}

	/**
	 * The entries must come as name and content pairs, each content written as UTF-8.
	 */
	private static void zip(File zip, String... entries) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes("UTF-8"));
			}
		}
	}

	@Test
	public void unZipSkipsEntriesThatLeaveTheirFolder() throws Exception {
		start();
		File sd = Environment.getExternalStorageDirectory();
		File images = appMain.getDir("image", 0);
		// Three names climb out of their folder with ..; ok.txt and pics/in.png stay inside.
		zip(new File(sd, "evil.zip"), "../out.txt", "x", "../site2.txt", "x", "sub/../../up.png", "x",
				"ok.txt", "ok", "pics/in.png", "in");
		// unZip still answers true when it skips entries.
		assertEquals("'true'", ask(() -> myAndroid().unZip("evil.zip", "site", "cb")));
		assertFalse(new File(sd, "out.txt").exists());
		assertFalse(new File(sd, "site2.txt").exists());
		// Because .png files go under the image folder, sub/../../up.png would land in that
		// folder's parent.
		assertFalse(new File(images.getParentFile(), "up.png").exists());
		assertEquals("ok", text(new File(sd, "site/ok.txt")));
		// A .png in a sub-folder keeps that sub-folder inside the image folder.
		assertEquals("in", text(new File(images, "pics/in.png")));
	}
}
