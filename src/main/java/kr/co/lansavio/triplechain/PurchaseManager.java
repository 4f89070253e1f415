/*
 * Wraps the billing client as a singleton driven by JSON method messages from Unity.
 * requestProductList caches product details and reports them, purchase starts a flow for a cached
 * product, and results and consumption follow through the client callbacks. Every client call goes
 * through runBillingTask, which runs it on the main looper; while the client isn't ready, it
 * queues the call and starts one connection, and onBillingSetupFinished then drains the queue.
 * Outcomes reach Unity's PurchaseManager object as a single JSON-string argument. purchase needs
 * requestProductList to have cached the item first, or it reports failure at once.
 */
package kr.co.lansavio.triplechain;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager implements e_2, l
{
    static final String TAG = "PurchaseManager";

    private static class SingletonHolder
    {
        private static PurchaseManager instance = new PurchaseManager();
    }

    /**
     * Stops a second connection from starting while one is under way. It is set in
     * runBillingTask's posted runnable and cleared in onBillingSetupFinished.
     */
    private boolean connecting = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private c_2 billingClient;
    /**
     * push adds at the head and poll takes from the head, so queued tasks run newest first.
     */
    private LinkedList<Runnable> pendingTasks = new LinkedList<>();
    /**
     * Keyed by each entry's e() string, the same value requestProductList sends to Unity as id.
     */
    private ConcurrentHashMap<String, SkuDetails> skuDetailsCache;

    private PurchaseManager()
    {
        // Uses the current Unity activity, so the first getInstance call must happen once that
        // activity exists and is a BaseActivity.
        c_2.a builder = c_2.e(getActivity());
        builder.b();
        builder.c(this);
        billingClient = builder.a();
        skuDetailsCache = new ConcurrentHashMap<>();
    }

    public static PurchaseManager getInstance()
    {
        return SingletonHolder.instance;
    }

    private void handlePurchase(Purchase purchase)
    {
        String state;
        // 1: purchased, 2: pending
        if(purchase.b() == 1)
        {
            // When f() is false, the purchase's c() string is first passed to billingClient.a, and
            // the result is reported only from that callback: success with the purchase on code 0,
            // failure without it otherwise. When f() is true, success is reported directly.
            if(!purchase.f())
            {
                a.a_2 builder = a.b();
                builder.b(purchase.c());
                a ackParams =  builder.a();
                billingClient.a(ackParams, new b_2()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(g_2 billingResult)
                    {
                        Log.d(TAG, "onAcknowledgePurchaseResponse: " + billingResult.b());
                        if(billingResult.b() == 0)
                            sendPurchaseResult("success", purchase);
                        else
                            sendPurchaseResult("failed", null);
                    }
                });
                return;
            }

            state = "success";
        }
        else if(purchase.b() == 2)
        {
            state = "pending";
        }
        else
        {
            // Any other state is dropped without a message to Unity.
            return;
        }

        sendPurchaseResult(state, purchase);
    }

    public static void onMessageFromUnity(String message)
    {
        Log.d(TAG, "onMessageFromUnity: " + message);
        MethodMessage.invoke(PurchaseManager.getInstance(), message);
    }

    private void runBillingTask(final Runnable task)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // c() decides whether the task runs now or waits. The check, and the task when it
                // runs here, both run on the main looper.
                if(billingClient.c())
                {
                    task.run();
                }
                else
                {
                    // Only a task that finds connecting false starts a connection; later tasks
                    // just queue until onBillingSetupFinished.
                    pendingTasks.push(task);
                    if(!connecting)
                    {
                        connecting = true;
                        billingClient.h(PurchaseManager.this);
                    }
                }
            }
        });
    }

    private void sendPurchaseResult(String state, Purchase purchase)
    {
        JSONObject result = new JSONObject();

        try
        {
            result.put("store", getStoreType());
            result.put("state", state);

            // A null purchase yields only store and state, which is what failed and cancelled
            // results send.
            if(purchase != null)
            {
                ArrayList<String> productIds = purchase.e();
                // Only the first product id is reported; an empty list gives "".
                String productId = productIds.isEmpty() ? "" : productIds.get(0);
                JSONObject receipt = new JSONObject();
                receipt.put("json", purchase.a());
                receipt.put("signature", purchase.d());

                result.put("purchaseId", purchase.c());
                result.put("inAppId", productId);
                result.put("receipt", receipt.toString());

                SkuDetails skuDetails = skuDetailsCache.get(productId);
                if(skuDetails != null)
                {
                    result.put("currencyCode", skuDetails.d());
                    // Present only for products cached by requestProductList. c() is divided by
                    // one million, so 1990000 becomes 1.99.
                    result.put("priceAmount", skuDetails.c() / 1e6);
                }
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.toString());
        }

        // The whole result travels as one string argument, so Unity receives
        // ["OnPurchaseResult","{...}"].
        sendToUnity("OnPurchaseResult", result.toString());
    }

    public static void sendToUnity(String methodName, Object... parameters)
    {
        UnityPlayer.UnitySendMessage("PurchaseManager", "OnMessageFromNative", MethodMessage.toString(methodName, parameters));
    }

    public void checkUnconfirmedPurchase()
    {
        runBillingTask(new Runnable()
        {
            @Override
            public void run()
            {
                billingClient.f("inapp", new k()
                {
                    @Override
                    public void onQueryPurchasesResponse(g_2 billingResult, List<Purchase> list)
                    {
                        // Only the first purchase in the list is passed to handlePurchase, and
                        // billingResult is not checked.
                        if (!list.isEmpty())
                            PurchaseManager.this.handlePurchase(list.get(0));
                    }
                });
            }
        });
    }

    public void confirmPurchase(String purchaseId)
    {
        // purchaseId is the value that purchase results carry as purchaseId. The response is only
        // logged, so Unity gets no reply to this call.
        h.a builder = h.b();
        builder.b(purchaseId);
        final h params = builder.a();

        runBillingTask(new Runnable()
        {
            @Override
            public void run()
            {
                billingClient.b(params, new i()
                {
                    @Override
                    public void onConsumeResponse(g_2 billingResult, String s)
                    {
                        Log.d(TAG, "onConsumeResponse: " + billingResult.b());
                    }
                });
            }
        });
    }

    public BaseActivity getActivity()
    {
        return (BaseActivity)UnityPlayer.currentActivity;
    }

    public int getStoreType()
    {
        return 1;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // No reconnect is started here. The next runBillingTask that finds c() false starts one,
        // provided connecting is already false.
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(g_2 billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.b());

        // Clears the flag and runs every queued task whatever the result code. Each task then
        // calls the client directly, without checking c() again.
        connecting = false;
        while(true)
        {
            Runnable r = pendingTasks.poll();
            if(r == null)
                break;

            r.run();
        }
    }

    @Override
    public void onPurchasesUpdated(g_2 billingResult, List<Purchase> list)
    {
        Log.d(TAG, "onPurchasesUpdated: " + billingResult.b());

        // Each purchase in a successful update goes through handlePurchase. A null list or any
        // non-zero code reports a single result with no purchase data.
        if(billingResult.b() == 0 && list != null)
        {
            for(Purchase purchase : list)
                handlePurchase(purchase);
        }
        else
        {
            // response code 1: user cancelled
            String state = (billingResult.b() == 1) ? "cancelled" : "failed";
            sendPurchaseResult(state, null);
        }
    }

    public void purchase(final String itemId)
    {
        final SkuDetails skuDetails = skuDetailsCache.get(itemId);
        if(skuDetails == null)
        {
            // Items not loaded by requestProductList fail immediately, without touching the
            // client.
            sendPurchaseResult("failed", null);
        }
        else
        {
            f_2.a builder = f_2.b();
            builder.b(skuDetails);
            final f_2 params = builder.a();

            runBillingTask(new Runnable()
            {
                @Override
                public void run()
                {
                    // The activity is read when the task actually runs, which may be after a
                    // connection completes.
                    billingClient.d(PurchaseManager.this.getActivity(), params);
                }
            });
        }
    }

    public void requestProductList(String jsonArrayString)
    {
        ArrayList<String> itemIdList = new ArrayList<>();
        try
        {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            // On malformed JSON, the error is logged and the query still runs with the ids parsed
            // before the error, which may be none.
            for(int i = 0; i < jsonArray.length(); ++i)
                itemIdList.add(jsonArray.getString(i));
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.toString());
        }

        m.a builder = m.c();
        builder.b(itemIdList);
        builder.c("inapp");
        final m params = builder.a();

        runBillingTask(new Runnable()
        {
            @Override
            public void run()
            {
                billingClient.g(params, new n()
                {
                    @Override
                    public void onSkuDetailsResponse(g_2 billingResult, List<SkuDetails> list)
                    {
                        JSONObject result = new JSONObject();
                        try
                        {
                            // The error code and message are sent even on failure; productList is
                            // then empty when list is null.
                            result.put("errorCode", billingResult.b());
                            result.put("errorMessage", billingResult.a());

                            JSONArray array = new JSONArray();
                            if(list != null)
                            {
                                for(int i = 0; i < list.size(); ++i)
                                {
                                    SkuDetails details = list.get(i);
                                    // Each entry is cached before it is reported, which is what
                                    // later lets purchase find it. Entries are added or replaced,
                                    // never removed.
                                    skuDetailsCache.put(details.e(), details);

                                    JSONObject item = new JSONObject();
                                    item.put("id", details.e());
                                    item.put("name", details.f());
                                    item.put("price", details.b());
                                    // put with index i keeps the array in the same order as the
                                    // returned list.
                                    array.put(i, item);
                                }
                            }
                            result.put("productList", array);
                        }
                        catch (JSONException e)
                        {
                            Log.e(TAG, e.toString());
                        }

                        PurchaseManager.sendToUnity("OnProductList", result.toString());
                    }
                });
            }
        });
    }
}
