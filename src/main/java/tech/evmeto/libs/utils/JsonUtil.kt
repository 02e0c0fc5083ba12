// The project's own libs module (tech.evmeto.libs), written from its callers: reads, parses and pretty-prints JSON.
package tech.evmeto.libs.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

object JsonUtil {

    private val gson = Gson()

    /** The text of the asset [fileName] (UTF-8). */
    fun getJson(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }

    /** Parses [json] into [clazz] with Gson. */
    fun <T> JsonToObject(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    /** Indents [json] for reading; text that is not JSON is returned unchanged. */
    fun formatJson(json: String): String = try {
        GsonBuilder().setPrettyPrinting().serializeNulls().disableHtmlEscaping().create()
            .toJson(JsonParser.parseString(json))
    } catch (e: JsonParseException) {
        json
    }
}
