/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * CodeApi6: the request codes of the stock, strategy, topic and stock-picking screens (issue 6),
 * answered from the tables in data_i6.txt (and data.txt):
 *   5201 the model market, page/limit                         [market_models]
 */
package yocai.server;

final class CodeApi6 implements Endpoint {

	private final StandInServer server;

	CodeApi6(StandInServer server) {
		this.server = server;
	}

	private DataTables data() {
		return server.data();
	}

	public Reply answer(Req request) {
		CodeApi.Params req = new CodeApi.Params(request);
		switch (req.code) {
		case 5201:
			return CodeApi.ok(CodeApi.list(CodeApi.page(data().table("market_models"), req, CodeApi.PAGE_LIMIT)));
		default:
			return null;
		}
	}
}
