package cn.briletia.gumpert.advertisment.model.bean

import java.io.Serializable

/**
 * The ads the server bids for one position ("bids"); a list, so it can be handed to AdDialog.setData.
 */
class SatelLinkAdGroup : ArrayList<SatelLinkAd>(), Serializable
