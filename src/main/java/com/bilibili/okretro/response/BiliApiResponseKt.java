/*
 * Helpers that consume a BiliApiResponse, which is Success with data, BusinessFailure with a code
 * and message, or ServiceUnavailable with an exception. Each helper checks the three cases in the
 * same order and throws NoWhenBranchMatchedException for any other subtype. asResult and the
 * two-callback fold turn a BusinessFailure into a BiliApiException built from its code and
 * message. The three-callback fold passes the failure object through as it is, and map returns
 * both failure cases untouched.
 */
package com.bilibili.okretro.response;

import com.bilibili.api.BiliApiException;


import org.jetbrains.annotations.NotNull;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;

public final class BiliApiResponseKt {
    // Returns the value of a kotlin.Result: the data on success, otherwise a failure holding the exception.
    public static final <T> Object asResult(BiliApiResponse<? extends T> response) {
        Object it;
        if (response instanceof BiliApiResponse.BusinessFailure) {
            Throwable result;
            BiliApiResponse.BusinessFailure failure = (BiliApiResponse.BusinessFailure) response;
            int code = failure.getCode();
            String message = failure.getMessage();
            result = (Throwable) (new BiliApiException(code, message));
            // createFailure produces Kotlin's failure wrapper, while the success branch returns
            // the raw data. That matches how an inline kotlin.Result stores a successful value.
            it = ResultKt.createFailure(result);
        } else if (response instanceof BiliApiResponse.ServiceUnavailable) {
            Throwable exception;
            BiliApiResponse.ServiceUnavailable unavailable = (BiliApiResponse.ServiceUnavailable) response;
            exception = unavailable.getException();
            it = ResultKt.createFailure(exception);
        } else {
            if (!(response instanceof BiliApiResponse.Success)) {
                throw new NoWhenBranchMatchedException();
            }
            Object data = ((BiliApiResponse.Success) response).getData();
            it = data;
        }
        return it;
    }

    /**
     * Exactly one callback runs, chosen by the response's case, and its return value becomes the
     * result. For ServiceUnavailable only the inner exception is passed, not the wrapper.
     */
    public static final <T, R> R fold(BiliApiResponse<? extends T> response, Function1<? super T, ? extends R> onSuccess, Function1<? super BiliApiResponse.BusinessFailure, ? extends R> onBusinessFailure, Function1<? super Exception, ? extends R> onServiceUnavailable) {

        Object returnVal;
        if (response instanceof BiliApiResponse.BusinessFailure) {
            returnVal = onBusinessFailure.invoke((BiliApiResponse.BusinessFailure) response);
        } else if (response instanceof BiliApiResponse.ServiceUnavailable) {
            returnVal = onServiceUnavailable.invoke(((BiliApiResponse.ServiceUnavailable) response).getException());
        } else {
            if (!(response instanceof BiliApiResponse.Success)) {
                throw new NoWhenBranchMatchedException();
            }

            returnVal = onSuccess.invoke((T) ((BiliApiResponse.Success) response).getData());
        }

        return (R) returnVal;
    }


    /**
     * Transforms only the data of a Success, for example a Success holding 3 with x -> x * 2
     * becomes a new Success holding 6. Both failure cases carry no data, so the same instance is
     * returned, recast to the new type parameter.
     */
    @NotNull
    public static final <T, R> BiliApiResponse<R> map(@NotNull BiliApiResponse<? extends T> response, @NotNull
            Function1<? super T, ? extends R> transform) {
        BiliApiResponse result;

        if (response instanceof BiliApiResponse.BusinessFailure) {
            result = (BiliApiResponse) response;
        } else if (response instanceof BiliApiResponse.ServiceUnavailable) {
            result = (BiliApiResponse) response;
        } else {
            if (!(response instanceof BiliApiResponse.Success)) {
                throw new NoWhenBranchMatchedException();
            }

            result = (BiliApiResponse.Success<R>) (new BiliApiResponse.Success(
                    transform.invoke((T)((BiliApiResponse.Success) response).getData())));
        }

        return (BiliApiResponse)result;
    }

    /**
     * Both failure cases go to onError. A BusinessFailure with code 7 and message m is first
     * turned into new BiliApiException(7, m).
     */
    public static final <T, R> R fold(BiliApiResponse<? extends T> response, Function1<? super T, ? extends R> onSuccess, Function1<? super Exception, ? extends R> onError) {

        Object returnVal;
        if (response instanceof BiliApiResponse.BusinessFailure) {
            returnVal = onError.invoke(new BiliApiException(((BiliApiResponse.BusinessFailure) response).getCode(), ((BiliApiResponse.BusinessFailure) response).getMessage()));
        } else if (response instanceof BiliApiResponse.ServiceUnavailable) {
            returnVal = onError.invoke(((BiliApiResponse.ServiceUnavailable) response).getException());
        } else {
            if (!(response instanceof BiliApiResponse.Success)) {
                throw new NoWhenBranchMatchedException();
            }
            returnVal = onSuccess.invoke((T) ((BiliApiResponse.Success) response).getData());
        }

        return (R) returnVal;
    }
}
