/*
 * Stand-in for the SDK backend's ad config answers (part of the backend stand-in, see
 * BackendServer): a position's config, the global config and the bidding waterfall's auto strategy,
 * each read from the data file ad-positions.json ("positions", "global", "strategy").
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telmeno.core.adcore.ad.data.proto.AdAutoStrategyResponse;
import com.telmeno.core.adcore.ad.data.proto.EcpmGap;

final class AdBackend {

    /** The config of the position the request names, or code 404 for an unknown one. */
    static BackendServer.Answer position(BackendServer.Call call) throws Exception {
        String positionId = call.json().getString("positionId");
        JSONObject position = BackendServer.adPositions().getJSONObject("positions").getJSONObject(positionId);
        return position == null ? reply(404, "no ad position " + positionId, null) : reply(0, "", position);
    }

    static BackendServer.Answer global(BackendServer.Call call) throws Exception {
        return reply(0, "", BackendServer.adPositions().getJSONObject("global"));
    }

    /** The auto strategy as a protobuf AdAutoStrategyResponse in the envelope. */
    static BackendServer.Answer strategy(BackendServer.Call call) throws Exception {
        JSONObject strategy = BackendServer.adPositions().getJSONObject("strategy");
        AdAutoStrategyResponse.Builder response = AdAutoStrategyResponse.newBuilder()
                .setEnabled(strategy.getBooleanValue("enabled"));
        for (Object interval : strategy.getJSONArray("intervals")) {
            JSONArray bounds = (JSONArray) interval;
            response.addIntervals(EcpmGap.newBuilder().setLow(bounds.getDoubleValue(0)).setHigh(bounds.getDoubleValue(1)));
        }
        return BackendServer.Answer.envelope(0, "", response.build());
    }

    private static BackendServer.Answer reply(int code, String msg, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return BackendServer.Answer.json(reply);
    }
}
