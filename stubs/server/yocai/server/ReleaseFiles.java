/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * ReleaseFiles: /release/yocai/<file>, the update download. A file exists when a row of the
 * [app] table names it in "url"; its bytes are made up (the same bytes for the same name and
 * size every time), file_bytes long (200 KB when empty). A "Range: bytes=a-b" header gives 206.
 */
package yocai.server;

import java.util.List;
import java.util.Map;

public final class ReleaseFiles implements Endpoint {

	public static final String PREFIX = "/release/yocai/";
	public static final long DEFAULT_SIZE = 200 * 1024;

	private final StandInServer server;

	ReleaseFiles(StandInServer server) {
		this.server = server;
	}

	public Reply answer(Req req) {
		String name = req.path.substring(PREFIX.length());
		Map<String, String> app = null;
		List<Map<String, String>> apps = server.data().table("app");
		for (int i = 0; i < apps.size(); i++) {
			if (name.length() > 0 && name.equals(apps.get(i).get("url"))) {
				app = apps.get(i);
			}
		}
		if (app == null) {
			return Reply.error(404, "no file " + name);
		}
		byte[] bytes = bytes(name, (int) size(app));
		int from = 0;
		int to = bytes.length - 1;
		String range = req.header("Range");
		boolean partial = false;
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String[] ends = range.substring(6).trim().split("-", -1);
			try {
				if (ends[0].length() > 0) {
					from = Integer.parseInt(ends[0].trim());
					if (ends.length > 1 && ends[1].trim().length() > 0) {
						to = Math.min(to, Integer.parseInt(ends[1].trim()));
					}
				} else if (ends.length > 1) {
					from = Math.max(0, bytes.length - Integer.parseInt(ends[1].trim()));
				}
				partial = true;
			} catch (NumberFormatException e) {
				partial = false;
			}
			if (partial && (from > to || from >= bytes.length)) {
				return new Reply(416, "text/plain; charset=utf-8", new byte[0])
						.header("Content-Range", "bytes */" + bytes.length);
			}
		}
		Reply reply;
		if (partial) {
			byte[] part = new byte[to - from + 1];
			System.arraycopy(bytes, from, part, 0, part.length);
			reply = new Reply(206, "application/vnd.android.package-archive", part)
					.header("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		} else {
			reply = new Reply(200, "application/vnd.android.package-archive", bytes);
		}
		return reply.header("Accept-Ranges", "bytes");
	}

	/** The file size of an [app] row: file_bytes, or 200 KB when empty. */
	static long size(Map<String, String> app) {
		try {
			return Long.parseLong(app.get("file_bytes").trim());
		} catch (Exception e) {
			return DEFAULT_SIZE;
		}
	}

	/** Made-up bytes, the same for the same name and size (a linear congruential sequence). */
	public static byte[] bytes(String name, int size) {
		byte[] out = new byte[size];
		long seed = name.hashCode() & 0xffffffffL;
		for (int i = 0; i < size; i++) {
			seed = (seed * 6364136223846793005L + 1442695040888963407L);
			out[i] = (byte) (seed >>> 56);
		}
		return out;
	}
}
