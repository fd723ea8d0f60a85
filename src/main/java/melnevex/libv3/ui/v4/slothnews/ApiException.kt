package melnevex.libv3.ui.v4.slothnews

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * An error answer of the articles service: the response it sent in place of data, with the HTTP
 * failure it came with. The message is the service's own when it gave one.
 */
class ApiException(val response: ApiResponse<*>, cause: Exception) :
    Exception(response.error?.message ?: cause.message, cause)
