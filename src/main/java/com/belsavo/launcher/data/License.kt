/*
 * Decides whether the app may run, through a 24-hour trial, a signed activation token from a
 * server, a legacy key hash found in a bundled table with a 7-day grace period, or a stored pro
 * flag. start loads the hash table, fixes the trial start, merges it with a marker image in shared
 * media, checks the token and legacy state, and then calls tick, which recomputes the remaining
 * time and the allowed flag. activate sends the key and device code to the servers on a background
 * thread, checks the returned ECDSA P-256 signature, and posts the stored token and state changes
 * to the main thread. All persistence goes through Store, whose init must run before any other
 * Store call; start calls it first.
 */
package com.belsavo.launcher.data

import android.app.backup.BackupManager
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.belsavo.launcher.R
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import org.json.JSONObject

object License {

    /**
     * OFFLINE is returned only when no server gave any response; LIMIT maps HTTP 409 and INVALID
     * maps a bad key length or HTTP 400/404.
     */
    enum class Result { OK, INVALID, LIMIT, OFFLINE, ERROR }

    private const val SALT = "BelsaVo.lisans.v1|"
    private val APIS = listOf(
        "https://api.license-primary.example",
        "https://api.license-backup.example",
    )
    private const val PUB_X = "rnyVGi0s-R3OCkgd4a_W_AvWDchPRuJ6l5K8eLjYDik"
    private const val PUB_Y = "tlrygO6bAAxSRP5uTUNgPh33urkAwQ4AqgZT644ui7Y"
    /**
     * Not read anywhere in this object.
     */
    const val MAX_DEVICES = 2

    private const val ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    private const val HASH_BYTES = 12
    const val TRIAL_MS = 24L * 60L * 60L * 1000L
    /**
     * Seven days, or 604,800,000 ms, counted from legacySince.
     */
    const val LEGACY_GRACE_MS = 7L * 24 * 60 * 60 * 1000

    /**
     * Compose state read by the UI. remainingMs holds the full trial length until the first tick
     * replaces it.
     */
    val activated = mutableStateOf(false)
    val remainingMs = mutableLongStateOf(TRIAL_MS)
    val allowed = mutableStateOf(true)
    val legacyPending = mutableStateOf(false)

    /**
     * Loaded once in start from the lic.bin asset as sorted 12-byte entries. It stays empty if the
     * asset is missing, so no legacy hash can match.
     */
    private var table = ByteArray(0)

    object Store {
        const val FILE = "lisans"
        private val KEYS =
            listOf("trialStart", "lastSeen", "licHash", "pro", "proKey", "token", "tokFp", "legacySince")
        private lateinit var sp: SharedPreferences
        private lateinit var backup: BackupManager

        fun init(ctx: Context) {
            // Makes init idempotent, so repeated start calls keep the same preferences and
            // BackupManager.
            if (::sp.isInitialized) return
            sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            backup = BackupManager(ctx)
            // Migrate values from the older shared preferences file once
            val old = ctx.getSharedPreferences("belsavo", Context.MODE_PRIVATE)
            // Runs only when the new file has no trial start and the old one does. Only Long and
            // String values under the listed keys are copied; other types are dropped.
            if (!sp.contains("trialStart") && old.contains("trialStart")) {
                sp.edit().apply {
                    for (k in KEYS) when (val v = old.all[k]) {
                        is Long -> putLong(k, v)
                        is String -> putString(k, v)
                    }
                }.apply()
                backup.dataChanged()
            }
        }

        fun getLong(k: String, def: Long) = sp.getLong(k, def)
        fun getString(k: String): String? = sp.getString(k, null)

        fun putLong(k: String, v: Long) {
            sp.edit().putLong(k, v).apply()
            // lastSeen changes on almost every tick, so it is kept out of backup notifications;
            // every other key requests a backup.
            if (k != "lastSeen") backup.dataChanged()
        }

        fun putString(k: String, v: String) {
            sp.edit().putString(k, v).apply()
            backup.dataChanged()
        }
    }

    // Keeps the trial start in a signed image name in shared media so it survives reinstalls
    private object Marker {
        private const val SALT = "BelsaVoPro.deneme.v1|"

        /**
         * Package variants ending in .ekran get their own tag, so each variant keeps a separate
         * marker.
         */
        private fun tag(ctx: Context) =
            if (ctx.packageName.endsWith(".ekran")) "aa" else "tel"

        /**
         * Six characters from the same SHA-256 scheme as code, so a file name whose timestamp was
         * edited no longer matches its check.
         */
        private fun check(tag: String, ms: Long) :String {
            return code("$SALT$tag|$ms", 6)
        }

        private fun uri(): Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        fun read(ctx: Context): Long? = runCatching {
            // RELATIVE_PATH and this MediaStore query need API 29. On older versions no marker is
            // read or written.
            if (Build.VERSION.SDK_INT < 29) return null
            val t = tag(ctx)
            // The group 1 digit bounds match timestamps in milliseconds. Groups 1 and 2 are the
            // start time and its check code.
            val rx = Regex("""cmp_${t}_(\d{10,14})_([A-Z2-9]{6})\.png""")
            var best: Long? = null
            ctx.contentResolver.query(
                uri(), arrayOf(MediaStore.Images.Media.DISPLAY_NAME),
                "${MediaStore.Images.Media.DISPLAY_NAME} LIKE ?", arrayOf("cmp_${t}_%"), null
            )?.use { c ->
                while (c.moveToNext()) {
                    val name = c.getString(0) ?: continue
                    val m = rx.matchEntire(name) ?: continue
                    val ms = m.groupValues[1].toLong()
                    if (m.groupValues[2] != check(t, ms)) continue
                    // A timestamp in the future is ignored, so a marker cannot push the trial
                    // start forward.
                    if (ms > System.currentTimeMillis()) continue
                    // Keeps the earliest valid start among all matching images.
                    best = if (best == null) ms else minOf(best!!, ms)
                }
            }
            best
        }.getOrNull()

        fun write(ctx: Context, ms: Long) {
            runCatching {
                if (Build.VERSION.SDK_INT < 29) return
                val cur = read(ctx)
                // An existing marker at or before ms already covers this start, so a new image is
                // written only when ms is earlier. The stored start can only move backward.
                if (cur != null && cur <= ms) return
                val t = tag(ctx)
                val cv = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, "cmp_${t}_${ms}_${check(t, ms)}.png")
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/BelsaVoPro")
                }
                val u = ctx.contentResolver.insert(uri(), cv) ?: return
                val logo = BitmapFactory.decodeResource(ctx.resources, R.drawable.logo_mark)
                // The image content only gives the file a valid PNG body; read uses nothing but
                // the name.
                val bmp = Bitmap.createScaledBitmap(logo, 128, 128, true)
                ctx.contentResolver.openOutputStream(u)?.use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                Log.i("CMTEST", "license marker saved start=$ms")
            }.onFailure { Log.w("CMTEST", "license marker not saved: ${it.message}") }
        }
    }

    fun start(ctx: Context) {
        Store.init(ctx)
        if (table.isEmpty()) table =
            runCatching { ctx.assets.open("lic.bin").use { it.readBytes() } } .getOrDefault(ByteArray(0))
        // The first run stamps the trial start. syncMarker may move it earlier right after.
        if (Store.getLong("trialStart", 0) == 0L) Store.putLong("trialStart", System.currentTimeMillis())
        syncMarker(ctx)
        val tokenOk = tokenValid(ctx)
        val legacy = Store.getString("licHash")
        // The legacy hash counts only when no valid token exists, and only if it is found in the
        // bundled table.
        val legacyActive = !tokenOk && legacy != null && contains(table, hexToBytes(legacy))
        // Set once, on the first start where the legacy hash is active, so the grace period does
        // not restart later.
        if (legacyActive && Store.getLong("legacySince", 0) == 0L)
            Store.putLong("legacySince", System.currentTimeMillis())
        val graceOk = legacyActive &&
                System.currentTimeMillis() - Store.getLong("legacySince", 0L) < LEGACY_GRACE_MS
        legacyPending.value = legacyActive
        // Any one of a token, a legacy hash within grace, or the pro flag activates the app.
        activated.value = tokenOk || graceOk || Store.getString("pro") == "1"
        tick(ctx)
        Log.i("CMTEST", "license start trialStart=${Store.getLong("trialStart", 0)} allowed=${allowed.value}")
    }

    fun syncMarker(ctx: Context) {
        val imlec = Marker.read(ctx)
        val local = Store.getLong("trialStart", 0L)
        // Takes the marker's time when it is earlier than the local start, so clearing app data
        // does not restart the trial.
        if (imlec != null && (local == 0L || imlec < local)) {
            Store.putLong("trialStart", imlec)
            Log.i("CMTEST", "license trial start taken from marker $imlec")
        }
        // Writes the possibly earlier start back as a marker. The current time is only a fallback
        // if trialStart is missing.
        Marker.write(ctx, Store.getLong("trialStart", System.currentTimeMillis()))
        tick(ctx)
    }

    fun tick(ctx: Context) {
        val now = System.currentTimeMillis()
        val fresh = runCatching {
            @Suppress("DEPRECATION")
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).firstInstallTime
        }.getOrDefault(now)
        // The earlier of the stored start and the first install time is used as the trial start.
        val start = minOf(Store.getLong("trialStart", now), fresh)
        val seen = Store.getLong("lastSeen", 0)
        // A clock set back by more than an hour ends the trial
        val backward = seen > 0 && now < seen - 3_600_000L
        // lastSeen only moves forward. A small backward clock change is then covered by maxOf
        // below.
        if (now > seen) Store.putLong("lastSeen", now)
        // With start = 0 and now = 3,600,000 (one hour), remaining is 86,400,000 − 3,600,000 =
        // 82,800,000 ms. With lastSeen = 10,000,000 and now = 6,000,000, now is below 6,400,000,
        // so remaining is 0.
        remainingMs.longValue = if (backward) 0L
        else (TRIAL_MS - (maxOf(now, seen) - start)).coerceAtLeast(0L)
        allowed.value = activated.value || remainingMs.longValue > 0
    }

    fun activate(ctx: Context, key: String, done: (Result) -> Unit = {}) {
        val k = normalize(key)
        val ap = ctx.applicationContext
        val main = Handler(Looper.getMainLooper())
        // normalize keeps only letters and digits in upper case, so "abcd-efgh-…" must give
        // exactly 16 characters.
        if (k.length != 16) {
            Log.i("CMTEST", "license activate ok=false result=INVALID")
            done(Result.INVALID); return
        }
        // The server gets the device code without its dash, for example "ABCDEF".
        val dev = deviceCode(ap).replace("-", "")
        Thread {
            val body = JSONObject().put("key", k).put("device", dev).toString()
            var r = Result.OFFLINE
            // Servers are tried in order. A thrown error or null response moves on to the next,
            // but any HTTP response stops the loop through the break.
            for (api in APIS) {
                val resp = runCatching { Http.postJson("$api/v1/cmp/activate", body) }.getOrNull()
                    ?: continue
                r = when (resp.first) {
                    200 -> runCatching {
                        val j = JSONObject(resp.second)
                        val fp = j.getString("fp")
                        val token = j.getString("token")
                        val echoed = j.getString("device")
                        // The response must echo this device's code, and the signature must cover
                        // "cmp1|fp|device"; otherwise the result is ERROR.
                        if (echoed != dev) Result.ERROR
                        else if (verify("cmp1|$fp|$dev", token)) {
                            // The state writes are posted before done, so the callback runs after
                            // the token and flags are stored.
                            main.post {
                                Store.putString("token", token)
                                Store.putString("tokFp", fp)
                                Store.putString("licHash", fp)
                                legacyPending.value = false
                                activated.value = true
                                tick(ap)
                            }
                            Result.OK
                        } else Result.ERROR
                    }.getOrDefault(Result.ERROR)
                    409 -> Result.LIMIT
                    400, 404 -> Result.INVALID
                    else -> Result.ERROR
                }
                break
            }
            Log.i("CMTEST", "license activate ok=${r == Result.OK} result=$r")
            main.post { done(r) }
        }.start()
    }

    private fun tokenValid(ctx: Context): Boolean {
        val fp = Store.getString("tokFp") ?: return false
        val token = Store.getString("token") ?: return false
        // The device code is recomputed from the current ANDROID_ID, so a token passes only on the
        // device it was signed for.
        return verify("cmp1|$fp|${deviceCode(ctx).replace("-", "")}", token)
    }

    fun verify(
        message: String, signatureB64: String,
        x: String = PUB_X, y: String = PUB_Y
    ): Boolean {
        val raw = b64(signatureB64)
        // A raw P-256 signature is r and s of 32 bytes each. Any other decoded length is rejected
        // before any crypto work.
        if (raw.size != 64) return false
        return runCatching {
            val params = AlgorithmParameters.getInstance("EC").apply {
                init(ECGenParameterSpec("secp256r1"))
            }.getParameterSpec(ECParameterSpec::class.java)
            // Builds the public key from the base64url x and y coordinates on the named curve.
            val pub = KeyFactory.getInstance("EC").generatePublic(
                ECPublicKeySpec(
                    ECPoint(BigInteger(1, b64(x)), BigInteger(1, b64(y))),
                    params
                )
            )
            val sig = Signature.getInstance("SHA256withECDSA").apply {
                initVerify(pub); update(message.toByteArray())
            }
            // SHA256withECDSA expects a DER signature, so the raw r||s form is converted first.
            sig.verify(der(raw))
        }.getOrDefault(false)
    }

    // Converts a raw 64-byte r||s signature into DER encoding
    fun der(raw: ByteArray): ByteArray {
        fun part(b: ByteArray): ByteArray {
            var s = b.dropWhile { it == 0.toByte() }.toByteArray()
            if (s.isEmpty()) s = byteArrayOf(0)
            // A leading byte with its high bit set would read as negative in DER, so a zero byte
            // is prepended. For example, r starting with 0x80 becomes 33 bytes with header 02 21.
            if (s[0] < 0) s = byteArrayOf(0) + s
            return byteArrayOf(2, s.size.toByte()) + s
        }
        val body = part(raw.copyOfRange(0, 32)) + part(raw.copyOfRange(32, 64))
        // Both parts are at most 33 bytes, so the body is at most 70 bytes and fits the one-byte
        // short length form.
        return byteArrayOf(0x30, body.size.toByte()) + body
    }

    // Decodes standard or URL-safe base64, skipping any other characters
    fun b64(s: String): ByteArray {
        val alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
        val out = ByteArrayOutputStream()
        var buf = 0; var bits = 0
        for (c in s) {
            val v = when (c) {
                '-' -> 62; '_' -> 63
                else -> alpha.indexOf(c)
            }
            // Padding '=' and whitespace are skipped, so padded and unpadded input decode the
            // same.
            if (v < 0) continue
            buf = (buf shl 6) or v; bits += 6
            // Each character adds 6 bits, and a byte is emitted once 8 are buffered. 43 characters
            // give 258 bits, so 32 bytes, and the 2 leftover bits are dropped. Higher bits shifted
            // out of buf are never read.
            if (bits >= 8) { bits -= 8; out.write((buf shr bits) and 0xFF) }
        }
        return out.toByteArray()
    }

    fun unlockPro(ctx: Context, orderId: String) {
        Log.i("CMTEST", "license pro purchase unlocked")
        // Sets the pro flag, which start also counts as activation on later runs.
        Store.putString("pro", "1")
        activated.value = true
        tick(ctx)
    }

    fun expireTrialForTest(ctx: Context) {
        // Puts the start one minute past the trial length, then syncs the marker so the earlier
        // start is also stored there.
        Store.putLong("trialStart", System.currentTimeMillis() - TRIAL_MS - 60_000)
        syncMarker(ctx)
        Log.i("CMTEST", "license trial expired allowed=${allowed.value}")
    }

    private fun code(input: String, n: Int): String {
        val d = MessageDigest.getInstance("SHA-256")
            .digest(input.toByteArray(Charsets.UTF_8))
        // 256 is a multiple of 32, so each digest byte maps evenly onto the 32-character alphabet.
        return buildString { for (i in 0 until n) append(ALPHABET[(d[i].toInt() and 0xFF) % 32]) }
    }

    fun deviceCode(ctx: Context): String {
        val id = runCatching {
            Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull()

        // A missing ANDROID_ID hashes as "unknown", so every such device gets the same code.
        val raw = code("device|" + (id ?: "unknown"), 6)
        // Shown as "ABC-DEF". Callers that compare codes remove the dash first.
        return raw.substring(0, 3) + "-" + raw.substring(3)
    }

    fun normalize(key: String): String =
        key.uppercase().filter { it.isLetterOrDigit() }

    fun fingerprint(key: String): ByteArray =
        MessageDigest.getInstance("SHA-256").digest((SALT + normalize(key)).toByteArray(Charsets.UTF_8))
            .copyOf(HASH_BYTES)

    // Binary search in a sorted table of fixed-size hashes
    fun contains(table: ByteArray, h: ByteArray): Boolean {
        // Entries are HASH_BYTES long, so a hash of any other length cannot match.
        if (h.size != HASH_BYTES) return false
        var lo = 0
        // An empty table gives hi = −1 and returns false at once. Trailing bytes past the last
        // full entry are ignored.
        var hi = table.size / HASH_BYTES - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val c = compare(table, mid * HASH_BYTES, h)
            when {
                c == 0 -> return true
                c < 0 -> lo = mid + 1
                else -> hi = mid - 1
            }
        }
        return false
    }

    private fun compare(t: ByteArray, off: Int, h: ByteArray): Int {
        for (k in 0 until HASH_BYTES) {
            // Bytes are compared as unsigned values, which must match the order the table is
            // sorted in.
            val a = t[off + k].toInt() and 0xFF
            val b = h[k].toInt() and 0xFF
            if (a != b) return a - b
        }
        return 0
    }

    private fun toHex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    private fun hexToBytes(hex: String): ByteArray =
        runCatching { hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray() }
            .getOrDefault(ByteArray(0))

    fun remainingText(): String {
        val m = remainingMs.longValue / 60000
        // Uses whole minutes, rounded down. For example, 5,400,000 ms is 90 minutes and gives "1
        // sa 30 dk", while 59 minutes gives "59 dk".
        return if (m >= 60) "${m / 60} sa ${m % 60} dk" else "$m dk"
    }
}
