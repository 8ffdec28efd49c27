// Stand-in for the IX SDK's payment result.
package com.ixsdk.pay.pay;

public class IXPayResult {
}
