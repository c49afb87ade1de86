package error.category

/**
 * Sixteen equal steps through a video; value / 16 is the fraction reached.
 */
enum class ProgressStep(val value: Int) {
    Point02(1),
    Point04(2),
    Point06(3),
    Point08(4),
    Point10(5),
    Point12(6),
    Point14(7),
    Point16(8),
    Point18(9),
    Point20(10),
    Point22(11),
    Point24(12),
    Point26(13),
    Point28(14),
    Point30(15),
    Point32(16)
}
