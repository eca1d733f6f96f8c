/*
 * Logging facade exposed through a companion object named Log. The message-only overloads add the
 * class's simple name as the tag and pass the call to the matching tag-taking overload. A null
 * message stops before any forwarding and yields -1.
 */
package com.callarix.logger

class Jet2Log {

    // The tag-taking overloads are no-ops, so every call here ends up returning -1
    companion object Log {
        /**
         * This holds the simple name of Jet2Log, taken from its class object.
         */
        private val TAG: String = Jet2Log::class.java.simpleName

        fun v(msg: String?): Int {
            // v(null) returns -1 straight from the elvis operator; v("x") becomes v(TAG, "x").
            return msg?.let { v(TAG, it) } ?: -1
        }

        fun v(msg: String?, t: Throwable?): Int {
            // The lambda refers to msg rather than it, which the null check has already smart-cast
            // to a non-null string.
            return msg?.let { v(TAG, msg, t) } ?: -1
        }

        fun d(msg: String?): Int {
            return msg?.let {
                d(TAG, msg)
            } ?: -1
        }

        fun d(msg: String?, t: Throwable?): Int {
            return msg?.let {
                d(TAG, msg, t)
            } ?: -1
        }

        fun i(msg: String?): Int {
            return msg?.let {
                i(TAG, msg)
            } ?: -1
        }

        fun i(msg: String?, t: Throwable?): Int {
            return msg?.let {
                i(TAG, msg, t)
            } ?: -1
        }

        fun e(msg: String?): Int {
            return msg?.let {
                e(TAG, msg)
            } ?: -1
        }

        fun e(msg: String?, t: Throwable?): Int {
            return msg?.let {
                e(TAG, msg, t)
            } ?: -1
        }

        fun w(msg: String?): Int {
            return msg?.let {
                w(TAG, msg)
            } ?: -1
        }

        /**
         * Unlike the message overloads, this one has no null check and forwards a null throwable
         * as it stands.
         */
        fun w(t: Throwable?): Int {
            return w(TAG, t)
        }

        /**
         * Tag, message and throwable are all ignored.
         */
        fun d(tag: String?, msg: String?): Int {
            return -1
        }

        fun d(tag: String?, msg: String?, t: Throwable?): Int {
            return -1
        }

        fun e(tag: String?, msg: String?): Int {
            return -1
        }

        fun e(tag: String?, msg: String?, t: Throwable?): Int {
            return -1
        }


        fun i(tag: String?, msg: String?): Int {
            return -1
        }

        fun i(tag: String?, msg: String?, t: Throwable?): Int {
            return -1
        }


        fun v(tag: String?, msg: String?): Int {
            return -1
        }

        fun v(tag: String?, msg: String?, t: Throwable?): Int {
            return -1
        }


        fun w(tag: String?, msg: String?): Int {
            return -1
        }

        fun w(tag: String?, msg: String?, t: Throwable?): Int {
            return -1
        }

        fun w(tag: String?, t: Throwable?): Int {
            return -1
        }


        fun wtf(tag: String?, msg: String?): Int {
            return -1
        }

        fun wtf(tag: String?, msg: String?, t: Throwable?): Int {
            return -1
        }

        /**
         * This throwable parameter is non-null, so Kotlin callers cannot pass null here.
         */
        fun wtf(tag: String?, t: Throwable): Int {
            return -1
        }
    }
}
