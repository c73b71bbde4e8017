/*
 * Unlocks a Pro tier with a one-time Play Billing purchase and exposes the price, a status message
 * and a busy flag as Compose state for the UI. start must run first: it stores the application
 * context, builds the client once and calls connect. Once the client is ready, connect calls
 * refresh, which loads the product details and price and passes already-owned purchases to handle.
 * buy waits for connect and then launches the payment screen. The client's listener sends results
 * to onPurchases, which also calls handle, and handle unlocks License and acknowledges the
 * purchase.
 */
package com.belsavo.launcher.data

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Google Play üzerinden tek seferlik (inapp) satın alımla Pro açma.
 *
 * Ürün kimliği PRODUCT sabitiyle Play Console'daki satın alma kimliğiyle birebir aynı olmalıdır.
 */
object Pro {
    /** Play Console'daki satın alma kimliği. */
    const val PRODUCT = "carmediapro_pro"

    /** Bu sürüm satın alma destekler mi? */
    const val supported = true

    /** Mağaza fiyatı (örn. "₺299,99"); yüklenene kadar null. */
    val price = mutableStateOf<String?>(null)

    /** Satın alma sırasında durum/hata mesajı. */
    val message = mutableStateOf<String?>(null)

    /** İşlem devam ediyorken true. */
    val busy = mutableStateOf(false)

    /**
     * Created only in start, so until start runs, connect, refresh and buy do nothing.
     */
    private var client: BillingClient? = null
    /**
     * Filled asynchronously by refresh; buy reads whatever the last finished query stored, so a
     * buy made before any query returns sees null and shows the unavailable message.
     */
    private var details: ProductDetails? = null
    /**
     * Used by handle for License.unlockPro, so start must have run before any purchase is handled.
     */
    private lateinit var app: Context

    /** BillingClient'ı bir kez kurar ve mağazaya bağlanır. */
    fun start(ctx: Context) {
        // The application context lets the singleton avoid holding on to an Activity.
        app = ctx.applicationContext
        // Repeated start calls reuse the existing client but still reconnect and refresh.
        if (client == null) {
            client = BillingClient.newBuilder(app)
                .setListener { r, purchases -> onPurchases(r, purchases) }
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        }
        connect()
    }

    private fun connect(then: (() -> Unit)? = null) {
        val c = client ?: return
        // With a ready client there is no new connection: refresh is started and the callback runs
        // at once, before refresh's queries have returned.
        if (c.isReady) { refresh(); then?.invoke(); return }
        c.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(r: BillingResult) {
                Log.i("CMTEST", "billing setup code=${r.responseCode}")
                // On a failed setup the callback is dropped and busy is cleared, so a waiting buy
                // ends without a message.
                if (r.responseCode == BillingClient.BillingResponseCode.OK) {
                    refresh(); then?.invoke()
                } else busy.value = false
            }
            // A disconnect does nothing here; the next connect call finds isReady false and starts
            // a new connection.
            override fun onBillingServiceDisconnected() {}
        })
    }

    /** Ürün ayrıntılarını ve varsa önceki satın almaları yükler. */
    private fun refresh() {
        val c = client ?: return
        val q = QueryProductDetailsParams.newBuilder().setProductList(
            listOf(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRODUCT).setProductType(BillingClient.ProductType.INAPP).build())
        ).build()
        // Runs in parallel with the purchases query below; price becomes null when no product
        // comes back.
        c.queryProductDetailsAsync(q) { r, list ->
            details = list.firstOrNull()
            price.value = details?.oneTimePurchaseOfferDetails?.formattedPrice
            Log.i("CMTEST", "billing product code=${r.responseCode} found=${details != null}")
        }
        // Önceki satın almaları geri yükle.
        c.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { r, purchases ->
            if (r.responseCode == BillingClient.BillingResponseCode.OK) purchases.forEach { handle(it) }
        }
    }

    /** Ödeme ekranını açar. */
    fun buy(activity: Activity) {
        // busy stays true until a failure path here or onPurchases clears it.
        message.value = null
        busy.value = true
        connect {
            val d = details
            if (d == null) {
                busy.value = false
                message.value = "Pro paket şu an alınamıyor. Uygulamanın Google Play'den yüklenmiş ve internetin açık olması gerekir."
                return@connect
            }
            val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(d).build())
            ).build()
            // The billing flow is launched through the activity's UI thread.
            activity.runOnUiThread {
                val result = client?.launchBillingFlow(activity, flow)
                // A null result, when the client is missing, also counts as a failure, and the
                // message then shows null as the code.
                if (result?.responseCode != BillingClient.BillingResponseCode.OK) {
                    busy.value = false
                    message.value = "Ödeme ekranı açılamadı (${result?.responseCode})."
                }
            }
        }
        // Without a client, connect returns without calling the lambda, so busy is cleared here
        // instead.
        if (client == null) busy.value = false
    }

    /** Önceki satın almayı geri yükler. */
    fun restore() { message.value = null; connect() }

    /**
     * Listener for the outcome of the payment flow; busy is cleared for every response code.
     */
    private fun onPurchases(r: BillingResult, purchases: MutableList<Purchase>?) {
        busy.value = false
        when (r.responseCode) {
            BillingClient.BillingResponseCode.OK -> purchases?.forEach { handle(it) }
            BillingClient.BillingResponseCode.USER_CANCELED -> Unit
            // An already-owned item triggers a new purchases query, so handle unlocks from the
            // existing purchase.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> refresh()
            else -> message.value = "Satın alma tamamlanamadı (${r.responseCode})."
        }
    }

    private fun handle(p: Purchase) {
        // Purchases that do not include PRODUCT are ignored.
        if (!p.products.contains(PRODUCT)) return
        when (p.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                // Read before unlockPro, so the LICENSE screen opens only when activated was false
                // beforehand; the navigation is posted to the main looper.
                val wasLocked = License.activated.value
                // If orderId is null, the purchase token is passed instead.
                License.unlockPro(app, p.orderId ?: p.purchaseToken)
                // İlk kez Pro'ya geçişte etkinleştirme ekranını aç.
                if (!wasLocked) Handler(Looper.getMainLooper()).post { Nav.go(Screen.LICENSE) }
                // Satın almayı onayla.
                if (!p.isAcknowledged) client?.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.purchaseToken).build()
                ) { ack -> Log.i("CMTEST", "billing acknowledged code=${ack.responseCode}") }
            }
            // A pending purchase only sets a message; the unlock comes when a later query or
            // listener call reports PURCHASED. Other states fall through.
            Purchase.PurchaseState.PENDING -> message.value = "Ödemeniz onay bekliyor. Onaylanınca Pro otomatik açılır."
        }
    }
}
