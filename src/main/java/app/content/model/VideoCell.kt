package app.content.model

import app.http.ApiConfig

// the two trailing ints are the default-argument masks of BaseContent
class VideoCell : BaseContent(-1, "", null, "", "", "", null, null, "", "", "", null, false, null, null, null, null, null, false, false, null, ApiConfig(), "", VideoInfo(), null, VideoContent(), null, null, null, "", -1, "", emptyList(), null, false, emptyList(), "", null, false, true, Series().title, false, false, "", null, 488630404, 5734) {
    /**
     * Neither property has a setter or any other assignment, so every VideoCell carries an empty
     * subtitle3 and a null metadata2.
     */
    val subtitle3: String = ""
    val metadata2: Season? = null
}
