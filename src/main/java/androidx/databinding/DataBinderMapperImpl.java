package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name (the data-binding compiler writes it; this build has
 * none): the app's layouts through com.pa.nightskyapps.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The only mapper added, so every app layout lookup goes through it.
    addMapper(new com.pa.nightskyapps.DataBinderMapperImpl());
  }
}
