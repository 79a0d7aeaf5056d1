/*
 * Reads and writes ActivityItemBean as a JSON object with 22 keys. All but one are optional and
 * nullable; "sumTotal" may be left out, and then becomes 0, but may not be null. fromJson matches
 * each name by index into a local, skips any key it does not know and builds the bean from the
 * locals once the object is closed. toJson writes all 22 keys in options order, nested summaries
 * and ladder lists going through their own adapters.
 */
package com.bralevex.library.activity.view.item.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bralevex.library.activity.ui.mine.bean.RewardSummary

/**
 * Hand-kept Moshi codegen adapter of ActivityItemBean (what @JsonClass(generateAdapter = true) would generate).
 */
class ActivityItemBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityItemBean>() {
    /**
     * Each name's index is its branch in fromJson's when: 0 is activityTime, 19 sumTotal, 20
     * summary and 21 inCard. Inserting a name shifts every later branch, so both must change
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("activityTime", "activityId", "title", "describe", "maxLines", "require", "activityStatus", "startDate", "endDate", "rewardAmount", "activityType", "source", "activityDetail", "ladderList", "completedOrderNum", "ladderOrderNum", "ladderLevel", "achieve", "rewardFlag", "sumTotal", "summary", "inCard")

    /**
     * One String adapter serves activityTime, activityId and title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "activityTime")
    /**
     * describe and require share this adapter; each reads a JSON array of strings or null.
     */
    private val nullableListStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "describe")
    /**
     * maxLines, activityDetail and inCard share this boxed Boolean adapter, so a JSON null reads
     * as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "maxLines")
    /**
     * The boxed Int adapter serves every Int key except sumTotal: activityStatus, rewardAmount,
     * activityType, source, completedOrderNum, ladderOrderNum, ladderLevel, achieve and
     * rewardFlag.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "activityStatus")
    /**
     * startDate and endDate are Longs, so values past the Int range still fit.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "startDate")
    private val nullableMutableListActivityItemLadderBeanAdapter: JsonAdapter<MutableList<ActivityItemLadderBean>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ActivityItemLadderBean::class.java), emptySet(), "ladderList")
    /**
     * The only non-null adapter here: sumTotal is the one key that cannot be null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sumTotal")
    /**
     * Nullable here, so a null "summary" is accepted, unlike the required summary read by the
     * RewardBean adapter.
     */
    private val nullableRewardSummaryAdapter: JsonAdapter<RewardSummary?> = moshi.adapter(RewardSummary::class.java, emptySet(), "summary")

    override fun toString(): String = "GeneratedJsonAdapter(ActivityItemBean)"

    override fun fromJson(reader: JsonReader): ActivityItemBean {
        var activityTime: String? = null
        var activityId: String? = null
        var title: String? = null
        var describe: List<String>? = null
        var maxLines: Boolean? = null
        var require: List<String>? = null
        var activityStatus: Int? = null
        var startDate: Long? = null
        var endDate: Long? = null
        var rewardAmount: Int? = null
        var activityType: Int? = null
        var source: Int? = null
        var activityDetail: Boolean? = null
        var ladderList: MutableList<ActivityItemLadderBean>? = null
        var completedOrderNum: Int? = null
        var ladderOrderNum: Int? = null
        var ladderLevel: Int? = null
        var achieve: Int? = null
        var rewardFlag: Int? = null
        var sumTotal: Int? = null
        var summary: RewardSummary? = null
        var inCard: Boolean? = null
        // Every adapter is looked up once, when this adapter is built; each call of fromJson only
        // reuses them.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> activityTime = nullableStringAdapter.fromJson(reader)
                1 -> activityId = nullableStringAdapter.fromJson(reader)
                2 -> title = nullableStringAdapter.fromJson(reader)
                3 -> describe = nullableListStringAdapter.fromJson(reader)
                4 -> maxLines = nullableBooleanAdapter.fromJson(reader)
                5 -> require = nullableListStringAdapter.fromJson(reader)
                6 -> activityStatus = nullableIntAdapter.fromJson(reader)
                7 -> startDate = nullableLongAdapter.fromJson(reader)
                8 -> endDate = nullableLongAdapter.fromJson(reader)
                9 -> rewardAmount = nullableIntAdapter.fromJson(reader)
                10 -> activityType = nullableIntAdapter.fromJson(reader)
                11 -> source = nullableIntAdapter.fromJson(reader)
                12 -> activityDetail = nullableBooleanAdapter.fromJson(reader)
                13 -> ladderList = nullableMutableListActivityItemLadderBeanAdapter.fromJson(reader)
                14 -> completedOrderNum = nullableIntAdapter.fromJson(reader)
                15 -> ladderOrderNum = nullableIntAdapter.fromJson(reader)
                16 -> ladderLevel = nullableIntAdapter.fromJson(reader)
                17 -> achieve = nullableIntAdapter.fromJson(reader)
                18 -> rewardFlag = nullableIntAdapter.fromJson(reader)
                // "sumTotal": null fails at once with JsonDataException and the reader's path; the
                // other 21 keys take null without complaint.
                19 -> sumTotal = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'sumTotal' was null at ${reader.path}")
                // The nested summary goes through the RewardSummary adapter, so its own two fields
                // may also be null.
                20 -> summary = nullableRewardSummaryAdapter.fromJson(reader)
                21 -> inCard = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // An unknown name: skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that never appeared leaves its local null, so an empty object gives a bean with
        // 21 null fields.
        return ActivityItemBean(
            activityTime = activityTime,
            activityId = activityId,
            title = title,
            describe = describe,
            maxLines = maxLines,
            require = require,
            activityStatus = activityStatus,
            startDate = startDate,
            endDate = endDate,
            rewardAmount = rewardAmount,
            activityType = activityType,
            source = source,
            activityDetail = activityDetail,
            ladderList = ladderList,
            completedOrderNum = completedOrderNum,
            ladderOrderNum = ladderOrderNum,
            ladderLevel = ladderLevel,
            achieve = achieve,
            rewardFlag = rewardFlag,
            sumTotal = sumTotal ?: 0,
            summary = summary,
            inCard = inCard
        )
    }

    /**
     * Unlike fromJson, there are no checks here: sumTotal is always written as a number, and every
     * other field is handed over as it stands.
     */
    override fun toJson(writer: JsonWriter, value: ActivityItemBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activityTime")
        nullableStringAdapter.toJson(writer, value.activityTime)
        writer.name("activityId")
        nullableStringAdapter.toJson(writer, value.activityId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("describe")
        nullableListStringAdapter.toJson(writer, value.describe)
        writer.name("maxLines")
        nullableBooleanAdapter.toJson(writer, value.maxLines)
        writer.name("require")
        nullableListStringAdapter.toJson(writer, value.require)
        writer.name("activityStatus")
        nullableIntAdapter.toJson(writer, value.activityStatus)
        writer.name("startDate")
        nullableLongAdapter.toJson(writer, value.startDate)
        writer.name("endDate")
        nullableLongAdapter.toJson(writer, value.endDate)
        writer.name("rewardAmount")
        nullableIntAdapter.toJson(writer, value.rewardAmount)
        writer.name("activityType")
        nullableIntAdapter.toJson(writer, value.activityType)
        writer.name("source")
        nullableIntAdapter.toJson(writer, value.source)
        writer.name("activityDetail")
        nullableBooleanAdapter.toJson(writer, value.activityDetail)
        writer.name("ladderList")
        nullableMutableListActivityItemLadderBeanAdapter.toJson(writer, value.ladderList)
        writer.name("completedOrderNum")
        nullableIntAdapter.toJson(writer, value.completedOrderNum)
        writer.name("ladderOrderNum")
        nullableIntAdapter.toJson(writer, value.ladderOrderNum)
        writer.name("ladderLevel")
        nullableIntAdapter.toJson(writer, value.ladderLevel)
        writer.name("achieve")
        nullableIntAdapter.toJson(writer, value.achieve)
        writer.name("rewardFlag")
        nullableIntAdapter.toJson(writer, value.rewardFlag)
        writer.name("sumTotal")
        // A bean read without "sumTotal" carries 0, so writing it back gives "sumTotal": 0 rather
        // than leaving the key out.
        intAdapter.toJson(writer, value.sumTotal)
        writer.name("summary")
        nullableRewardSummaryAdapter.toJson(writer, value.summary)
        writer.name("inCard")
        nullableBooleanAdapter.toJson(writer, value.inCard)
        // Null fields reach the writer as nulls; whether their keys appear depends on its
        // serializeNulls setting.
        writer.endObject()
    }
}
