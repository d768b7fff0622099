/*
 * Holds the outcome of routing a RouteRequest: a result code, optional payload, redirect target
 * and bit flags. Each response can link to earlier responses, so a chain of attempts can be walked
 * and printed as an indented tree.
 */
package com.bilibili.lib.blrouter

data class RouteResponse @JvmOverloads constructor(
    val code: Code,
    val request: RouteRequest,
    val message: String? = code.name,
    val obj: Any? = null,
    val redirect: RouteRequest? = null,
    val priorResponse: RouteResponse? = null,
    val priorRuntimeResponse: RouteResponse? = null,
    val flags: Int = 0
) {

    /**
     * Only OK counts as success; REDIRECT and FOUND_STUB do not.
     */
    val isSuccess: Boolean
        get() = code == Code.OK

    /**
     * By default the copy records this response as its priorResponse and drops
     * priorRuntimeResponse, so each call adds one link to the chain instead of carrying the old
     * links over.
     */
    fun newResponse(
        code: Code = this.code,
        request: RouteRequest = this.request,
        message: String? = this.message,
        obj: Any? = this.obj,
        redirect: RouteRequest? = this.redirect,
        priorResponse: RouteResponse? = this,
        priorRuntimeResponse: RouteResponse? = null,
        flags: Int = this.flags
    ) = RouteResponse(code, request, message, obj, redirect, priorResponse, priorRuntimeResponse, flags)

    override fun toString(): String {
        val sb = StringBuilder(128)
        appendToWithPrefix(sb, "Response", 0)
        return sb.toString()
    }

    // Prior responses follow on their own lines, one level deeper.
    private fun appendToWithPrefix(sb: StringBuilder, prefix: String, depth: Int) {
        repeat(depth) { sb.append("    ") }
        sb.append(prefix).append("(code=").append(code).append(", request=").append(request)
            .append(", message=").append(message).append(", obj=").append(obj)
            .append(", redirect=").append(redirect).append(", flags=").append(flags).append(')')
        // Recursion walks both links, so a deep chain prints every earlier response, each nested
        // one step further.
        priorResponse?.let { sb.append('\n'); it.appendToWithPrefix(sb, "Prior", depth + 1) }
        priorRuntimeResponse?.let { sb.append('\n'); it.appendToWithPrefix(sb, "PriorRuntime", depth + 1) }
    }

    enum class Code {
        OK,
        REDIRECT,
        BAD_REQUEST,
        UNAUTHORIZED,
        FORBIDDEN,
        NOT_FOUND,
        ERROR,
        FOUND_STUB,
        UNSUPPORTED
    }

    companion object {
        /**
         * Distinct powers of two, so they can be combined in flags with or and tested with and.
         */
        const val FLAG_IS_FROM_ACTION = 2

        const val FLAG_SKIP_REST_RUNTIME = 4
    }
}
