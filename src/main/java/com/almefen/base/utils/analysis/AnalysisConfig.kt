/*
 * Collects the fields of one analytics event through Builder and hands them, as nullable strings,
 * to HyHyDataAnalysis.makeAnalysisValue, which turns each null into an empty string.
 */
package com.almefen.base.utils.analysis

class AnalysisConfig private constructor() {
    var id: String? = null
        private set
    var type: String? = null
        private set
    var channelId: String? = null
        private set
    var title: String? = null
        private set
    var timestamp: String? = null
        private set
    var location: String? = null
        private set

    object Location {
        /**
         * Predefined value meant for setLocation.
         */
        val LOADING_ADV = "loading_adv"
    }

    class Builder {
        /**
         * A single instance is created with the builder and build returns this same object, so
         * setters called after build still change the config already handed out.
         */
        var mConfig: AnalysisConfig = AnalysisConfig()

        fun setId(id: String?): Builder {
            mConfig.id = id
            return this
        }

        fun setType(type: String?): Builder {
            mConfig.type = type
            return this
        }

        fun setChannelId(channelId: String?): Builder {
            mConfig.channelId = channelId
            return this
        }

        fun setTitle(title: String?): Builder {
            mConfig.title = title
            return this
        }

        fun setTimestamp(timestamp: String?): Builder {
            mConfig.timestamp = timestamp
            return this
        }

        fun setLocation(location: String?): Builder {
            mConfig.location = location
            return this
        }

        fun build(): AnalysisConfig {
            return mConfig
        }
    }


}
