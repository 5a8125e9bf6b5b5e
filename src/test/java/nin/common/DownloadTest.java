/*
 * Checks the bridge's download calls against files from the loopback server, where each URL from
 * serve answers a fixed status and body. Images go to the app's image folder under the last
 * segment of their URL. Other files go to a named folder in the app's files, to external storage,
 * or to an absolute path. The second test checks that a file already in place is kept unless
 * overwrite is true.
 */
package nin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.obbelix.wisdom.AppTestBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/** Job 6: downloads from the loopback server to the app, the SD card and a path. */
public class DownloadTest extends AppTestBase {

	/**
	 * Reads a whole file as UTF-8 so it can be compared with the served body.
	 */
	private static String text(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void pageDownloadsImagesAndFiles() throws Exception {
		start();
		MyWebViewJS js = myAndroid();
		String a = serve("/img/a.png", 200, "A".getBytes());
		String b = serve("/img/b.png", 200, "B".getBytes());
		String doc = serve("/doc.txt", 200, "doc".getBytes());
		String gone = serve("/gone.png", 404, new byte[0]);
		File images = appMain.getDir("image", 0);

		assertEquals("'true'", ask(() -> js.downLoadRemoteImageToApp(a, "cb")));
		assertEquals("A", text(new File(images, "a.png")));
		// a.png is already there from the previous call, and the batch still answers true.
		assertEquals("'true'", ask(() -> js.downLoadRemoteImagesToApp(new String[] { b, a }, "cb")));
		assertEquals("B", text(new File(images, "b.png")));
		// one of them missing: false, the others still come
		new File(images, "b.png").delete();
		// b.png was deleted first, so finding it again proves this very call fetched it even
		// though gone answered 404.
		assertEquals("'false'", ask(() -> js.downLoadRemoteImagesToApp(new String[] { gone, b }, "cb")));
		assertEquals("B", text(new File(images, "b.png")));
		assertFalse(new File(images, "gone.png").exists());

		// The boolean is the overwrite flag; with no file in place yet, false still downloads.
		assertEquals("'true'", ask(() -> js.downloadRemoteFileToApp(doc, "docs", "d.txt", false, "cb")));
		assertEquals("doc", text(new File(appMain.getFilesDir(), "docs/d.txt")));
		assertEquals("'true'", ask(() -> js.downloadRemoteFileToSDCard(doc, "docs", "d.txt", false, "cb")));
		assertEquals("doc", text(new File(Environment.getExternalStorageDirectory(), "docs/d.txt")));
		File path = new File(appMain.getCacheDir(), "x/d.txt");
		// The test never creates the folder x, so the call must make it.
		assertEquals("'true'", ask(() -> js.downloadRemoteFileToFile(doc, path.getAbsolutePath(), "cb")));
		assertEquals("doc", text(path));

		// a bad URL, or one the server does not have, answers false and leaves no file
		assertEquals("'false'", ask(() -> js.downLoadRemoteImageToApp("no-url/c.png", "cb")));
		// A 404 writes nothing, even at a path where no file exists yet.
		assertEquals("'false'", ask(() -> js.downloadRemoteFileToFile(gone, path.getAbsolutePath() + "2", "cb")));
		assertFalse(new File(path.getAbsolutePath() + "2").exists());
	}

	@Test
	public void fileThereIsKeptUnlessOverwriteIsAsked() throws Exception {
		start();
		MyWebViewJS js = myAndroid();
		String doc = serve("/doc.txt", 200, "new".getBytes());
		File sd = new File(Environment.getExternalStorageDirectory(), "docs/d.txt");
		sd.getParentFile().mkdirs();
		Files.write(sd.toPath(), "old".getBytes());
		// With overwrite false the old content stays, and the empty received shows that no request
		// reached the server.
		assertEquals("'true'", ask(() -> js.downloadRemoteFileToSDCard(doc, "docs", "d.txt", false, "cb")));
		assertEquals("old", text(sd));
		assertTrue(received.isEmpty());
		// With overwrite true the file is fetched and replaced.
		assertEquals("'true'", ask(() -> js.downloadRemoteFileToSDCard(doc, "docs", "d.txt", true, "cb")));
		assertEquals("new", text(sd));
	}
}
