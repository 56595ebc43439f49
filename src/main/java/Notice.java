// The kinds of application-wide notices carried by the EventBus.
public enum Notice
{
    ColumnsModified,
    Eikonal2DModelUpdated,
    HvaComputed,
    MoveoutTrendModified,
    ProfileSemblanceRecomputed,
    RowSelected,
    UpdateBranchOptionChanged
}
