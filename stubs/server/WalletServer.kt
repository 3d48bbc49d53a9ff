/*
 * Stand-in for the wallet backend, which can't be had here: the app's four calls on the JDK's HTTP
 * server, answered in the envelope (code, msg, data) from the state in a JSON data file
 * (stubs/wallet.json: one member with its password, and the customer-service URL).
 */
package walletserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class WalletServer(data: File, port: Int) {
    private val state = Gson().fromJson(data.readText(), JsonObject::class.java)
    val member: JsonObject = state.getAsJsonObject("member")

    val codes = ConcurrentHashMap<String, String>()
    private val http = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        answer("/member/current") { member.deepCopy().apply { remove("password") } }
        answer("/sms/send") { body ->
            val phone = body["phone"].orEmpty()
            require(phone == member["mobileNumber"].asString) { "Unknown mobile number" }
            codes[phone] = "%06d".format(Random.nextInt(1_000_000))
            println("SMS code for $phone: ${codes[phone]}")
        }
        answer("/password/reset") { body ->
            val phone = body["phone"].orEmpty()
            require(body["code"] != null && codes[phone] == body["code"]) { "Wrong verification code" }
            codes.remove(phone)
            member.addProperty("password", body["password"])
        }
        answer("/customer-service/current") { JsonObject().apply { add("serviceSystemUrl", state["customerServiceUrl"]) } }
        http.start()
    }

    private fun answer(path: String, handler: (Map<String, String>) -> Any) = http.createContext(path) { exchange ->
        val reply = JsonObject()
        try {
            val body = Gson().fromJson(exchange.requestBody.reader().readText(), Map::class.java) as Map<String, String>?
            reply.add("data", handler(body ?: emptyMap()) as? JsonElement)
            reply.addProperty("code", 200)
        } catch (e: IllegalArgumentException) {
            reply.addProperty("code", 400)
            reply.addProperty("msg", e.message)
        }
        val bytes = reply.toString().toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun stop() = http.stop(0)
}
